/*
 * Groups a SellerData, a TaobaoItem and a list of ApiStack entries into one holder. The
 * no-argument constructor leaves each field as a new empty object or list, so getters return
 * non-null until a setter or the three-argument constructor stores null.
 */
package com.milatec.app.data_transfer_object;

import com.milatec.app.data_transfer_object.taobao.ApiStack;

import java.util.ArrayList;
import java.util.List;

public class CommodityResponseData {
    private SellerData seller =new SellerData();
    private TaobaoItem item =new TaobaoItem();
    private List<ApiStack> apiStack =new ArrayList<>();

    public CommodityResponseData() {
    }

    public CommodityResponseData(SellerData seller, TaobaoItem item, List<ApiStack> apiStack) {
        this.seller = seller;
        this.item = item;
        this.apiStack = apiStack;
    }

    public SellerData getSeller() {
        return seller;
    }

    public void setSeller(SellerData seller) {
        this.seller = seller;
    }

    public TaobaoItem getItem() {
        return item;
    }

    public void setItem(TaobaoItem item) {
        this.item = item;
    }

    public List<ApiStack> getApiStack() {
        return apiStack;
    }

    public void setApiStack(List<ApiStack> apiStack) {
        this.apiStack = apiStack;
    }
}
