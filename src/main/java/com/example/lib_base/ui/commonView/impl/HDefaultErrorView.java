/*
 * Error view that inflates a network error layout into itself and forwards taps on its content
 * area to the refresh listener supplied through HBaseErrorView.
 */
package com.example.lib_base.ui.commonView.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.lib_base.R;
import com.example.lib_base.ui.commonView.view.HBaseErrorView;

public class HDefaultErrorView extends RelativeLayout implements HBaseErrorView,View.OnClickListener
{

    private OnErrorRefreshListener listener;
    private Context mContext;
    private RelativeLayout errorContent;

    public HDefaultErrorView(Context context)
    {
        this(context,null);
    }

    /**
     * The one-argument constructor delegates here, so inflation and click wiring happen with
     * either constructor.
     */
    public HDefaultErrorView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.mContext=context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.network_error_view, this);
        errorContent =(RelativeLayout) view.findViewById(R.id.error_content);

        // Only the content area listens; taps elsewhere in this view are ignored.
        errorContent.setOnClickListener(this);
    }

    @Override
    public void setOnErrorRefreshListener(OnErrorRefreshListener listener)
    {
        this.listener=listener;
    }

    @Override
    public View getView()
    {
        // Returns itself so callers can add the error view to their own layout.
        return this;
    }

    @Override
    public void onClick(View v)
    {
        if(v.getId()==R.id.error_content){
            // A tap does nothing until a listener has been set.
            if(listener!=null){
                listener.onErrorRefresh();
            }
        }
    }
}
