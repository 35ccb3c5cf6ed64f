/*
 * Default title bar that inflates a header layout with a back image and a title text into itself.
 * It hands these out through HBaseHeadView and adds helpers for styling them.
 */
package com.example.lib_base.ui.commonView.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lib_base.R;
import com.example.lib_base.ui.commonView.view.HBaseHeadView;

public class HDefaultTitleView extends RelativeLayout implements HBaseHeadView {

    protected ImageView backIv;
    protected TextView titleTv;
    protected Context mContext;

    public HDefaultTitleView(Context context)
    {
        this(context,null);
    }

    public HDefaultTitleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.mContext=context;
        // Inflation into this view must come before the lookups below, which find the back and
        // title views by id.
        View view = LayoutInflater.from(mContext).inflate(R.layout.default_head_view, this);


        backIv = (ImageView) view.findViewById(R.id.backIv);

        titleTv = (TextView)view.findViewById(R.id.titleTv);
    }

    @Override
    public ImageView getBackView()
    {
        return backIv;
    }

    @Override
    public TextView getTextview()
    {
        return titleTv;
    }

    @Override
    public View getView()
    {
        return this;
    }
    public void setBackViewImg(int resourcesId){
        getBackView().setImageResource(resourcesId);
    }

    /**
     * TextView.setTextSize with a bare float treats the value as sp.
     */
    public void setTitleSize(float textSize){
        getTextview().setTextSize(textSize);
    }
    public void setTitleColor(int color){
        getTextview().setTextColor(color);
    }
    /**
     * Width and height are in pixels. The back view's layout params from inflation are changed and
     * then set again, so the new size gets laid out.
     */
    public void setBackViewSize(int  width,int height){
        ViewGroup.LayoutParams layoutParams = getBackView().getLayoutParams();
        layoutParams.width=width;
        layoutParams.height=height;
        getBackView().setLayoutParams(layoutParams);
    }
}
