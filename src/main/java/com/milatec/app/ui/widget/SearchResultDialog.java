/*
 * Presents one product as a dialog card showing its name, image, price, coupon value, the user's
 * commission and a platform icon, and opens a detail screen when the card is tapped. newInstance
 * writes the product and an isNeedFinish flag into the fragment arguments, and getIntentData reads
 * them back. The shared state object's commodity type chooses both the icon and the activity to
 * open. The tapped product is stored in that state before navigating.
 */
package com.milatec.app.ui.widget;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.lib_base.img.GlideApp;
import com.example.lib_base.util.StringUtil;
import com.milatec.app.R;

import sen.yuan.magic.magic_core.app_module.BaseDialog;
import com.milatec.app.data_transfer_object.CommonProductData;
import com.milatec.app.source.state;
import com.milatec.app.ui.activity.CommodityActivity;
import com.milatec.app.ui.activity.RecommendProductDetailActivity;
import com.milatec.app.ui.pdd.activity.PddCommodityActivity;

public class SearchResultDialog extends BaseDialog {

    private CommonProductData commonProductData;
    /**
     * When true, the hosting activity is finished after CommodityActivity or PddCommodityActivity
     * is started.
     */
    private Boolean isNeedFinish;

    public SearchResultDialog(){}

    /**
     * Same as the two-argument factory, with isNeedFinish set to false.
     */
    public static SearchResultDialog newInstance(CommonProductData data){
        SearchResultDialog fragment = new SearchResultDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data",data);
        bundle.putBoolean("isNeedFinish",false);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * isNeedFinish is unboxed when put into the bundle, so passing null throws a
     * NullPointerException.
     */
    public static SearchResultDialog newInstance(CommonProductData data, Boolean isNeedFinish){
        SearchResultDialog fragment = new SearchResultDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data",data);
        bundle.putBoolean("isNeedFinish",isNeedFinish);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // Without arguments, an empty product is used. If arguments exist but lack the data entry,
        // commonProductData stays null and initContentView fails when it reads the product.
        if(getArguments() != null) {
            commonProductData = (CommonProductData) getArguments().getSerializable("data");
            isNeedFinish = getArguments().getBoolean("isNeedFinish",false);
        }else {
            commonProductData = new CommonProductData();
            isNeedFinish = false;
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void initContentView() {
        super.initContentView();
        ImageView button = mRootLayout.findViewById(R.id.btn_close);
        ImageView productImg = mRootLayout.findViewById(R.id.iv_product_img);
        ImageView shopImg = mRootLayout.findViewById(R.id.iv_shop);
        TextView name = mRootLayout.findViewById(R.id.tv_product_name);
        TextView price = mRootLayout.findViewById(R.id.tv_product_price);
        TextView couponPrice = mRootLayout.findViewById(R.id.tv_coupon_price);
        TextView commission = mRootLayout.findViewById(R.id.tv_commission);
        ConstraintLayout constraintLayout = mRootLayout.findViewById(R.id.root_view);

        name.setText(StringUtil.createIndentedText(commonProductData.getShort_title(), dp2px(getContext(), 17f)));
        GlideApp.getInstance().glideLoad(getActivity(),commonProductData.getImage(),productImg,R.mipmap.default_product);
        // Money fields are in cents and the rate is a percentage. For example, a rate of 50 and a
        // commission_money of 1000 give 0.5 × 10, shown as "5.00".
        String mCommission = String.format("%.2f",  state.INSTANCE.getUserProfileData().getProfile().getCommission_rate()/100f*commonProductData.getCommission_money()/100f);
        // String.format uses the default locale, so the decimal separator can be a comma on some
        // devices.
        String mPrice =  String.format("%.2f",  commonProductData.getPrice()/100f);
        String mCouponPrice =  String.format("%.2f",  commonProductData.getCoupon_price()/100f);
        price.setText(mPrice);
        couponPrice.setText(new StringBuffer().append(mCouponPrice).append("元券"));
        commission.setText(new StringBuffer().append("购买返 ¥").append(mCommission));
        // The pdd and jd types get fixed icons. Otherwise a shop_type of "B" selects the Tmall
        // icon, and any other value, including null, selects the Taobao one.
        if("pdd".equals(state.INSTANCE.getCommityType())) {
            shopImg.setImageResource(R.mipmap.icon_pinduoduo);
        }else if("jd".equals(state.INSTANCE.getCommityType())){
            shopImg.setImageResource(R.mipmap.icon_jingdong);
        }else {
            shopImg.setImageResource("B".equals(commonProductData.getShop_type()) ? R.mipmap.icon_product_tmall :  R.mipmap.icon_product_taobao);
        }

        constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in shared state before any activity is started.
                state.INSTANCE.setCommonProductData(commonProductData);
                if("pdd".equals(state.INSTANCE.getCommityType())) {
                    Intent intent = new Intent(getActivity(), PddCommodityActivity.class);
                    intent.putExtra("goods_id", commonProductData.getId());
                    getActivity().startActivity(intent);
                    if(isNeedFinish)    getActivity().finish();
                }else if("jd".equals(state.INSTANCE.getCommityType())){
                    //TODO 京东skuId
                }else {
                    // Non-live products open CommodityActivity with goods_id. Live products open
                    // RecommendProductDetailActivity with product_id and never finish the host,
                    // whatever isNeedFinish says.
                    if(!commonProductData.is_live()) {
                        Intent intent = new Intent(getActivity(), CommodityActivity.class);
                        intent.putExtra("goods_id", commonProductData.getId());
                        getActivity().startActivity(intent);
                        if(isNeedFinish)    getActivity().finish();
                    }else {
                        Intent intent = new Intent(getActivity(), RecommendProductDetailActivity.class);
                        intent.putExtra("product_id",commonProductData.getProduct_id());
                        getActivity().startActivity(intent);
                    }
                }
                // Reached on every branch. Allowing state loss avoids an IllegalStateException if
                // the host has already saved its state.
                dismissAllowingStateLoss();
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button only dismisses the dialog, without touching shared state.
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public boolean isCancel() {
        return true;
    }

    @Override
    protected boolean isCancelableOnTouchOutside() {
        return false;
    }

    @Override
    protected int getBgRes() {
        return R.drawable.bg_white_corner_6;
    }

    @Override
    protected boolean isBgFromSelf() {
        return false;
    }

    @Override
    protected boolean isWhiteBackground() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_search_dialog;
    }

    @Override
    protected int getWidthMargin() {
        return 38;
    }
}
