/*
 * Default loading indicator: a themed Dialog showing a loading layout, exposed through
 * HBaseLoadingView.
 */
package com.example.lib_base.ui.commonView.impl;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.example.lib_base.R;
import com.example.lib_base.ui.commonView.view.HBaseLoadingView;

public class HDefaultLoadingView   extends Dialog implements HBaseLoadingView {



    public HDefaultLoadingView(Context context,int theme)
    {
        super(context,theme);
        LayoutInflater layoutInflater=LayoutInflater.from(context.getApplicationContext());
        View view=layoutInflater.inflate(R.layout.default_loading_dialog,null);
        // Neither the back key nor an outside tap closes it, so the caller must dismiss it when
        // loading ends.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(view);

    }

    @Override
    public Dialog getDialog()
    {
        return this;
    }


}
