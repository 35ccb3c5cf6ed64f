/*
 * Serializable record of a shop's name, id, icon and a list of Evaluates entries, all defaulting
 * to empty values. findEvaluateByName looks up an entry in that list by its title.
 */
package com.milatec.app.data_transfer_object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SellerData implements Serializable {
    private List<Evaluates> evaluates =new ArrayList<>();
    private String shopName ="";
    private String shopId ="";
    private String shopIcon ="";

    public SellerData() {
    }

    public SellerData(List<Evaluates> evaluates, String shopName, String shopId,String shopIcon) {
        this.evaluates = evaluates;
        this.shopName = shopName;
        this.shopId = shopId;
        this.shopIcon = shopIcon;
    }

    public List<Evaluates> getEvaluates() {
        return evaluates;
    }

    public void setEvaluates(List<Evaluates> evaluates) {
        this.evaluates = evaluates;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setShopIcon(String shopIcon) {
        this.shopIcon = shopIcon;
    }
    public String getShopIcon() {
        return shopIcon;
    }

    /**
     * Scans the whole list without stopping early, so with duplicate titles the last match wins;
     * returns null when nothing matches or the list is null. A null title throws
     * NullPointerException once the list has any element, since title.equals is called on it.
     */
    public Evaluates findEvaluateByName(String title) {
        Evaluates evaluates=null;
        if(this.evaluates==null){
            return null;
        }
        for (Evaluates e: this.evaluates
             ) {
            if(title.equals(e.getTitle())){
                evaluates=e;
            }
        }
        return  evaluates;
    }
}
