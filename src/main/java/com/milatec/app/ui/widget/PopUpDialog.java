/*
 * newInstance stores the image URL in the arguments. initContentView reads it back, loads it into
 * the image view and wires the two taps. Unlike the other BaseDialog subclasses here, it overrides
 * isBgFromSelf and isWhiteBackground to return false, although getBgRes still names the white
 * rounded drawable.
 */
package com.milatec.app.ui.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.lib_base.img.GlideApp;
import com.milatec.app.R;

import sen.yuan.magic.magic_core.app_module.BaseDialog;

/**
 * The home page's promotional pop-up: one image (argument "image", a URL) on a transparent
 * window. Tapping the image notifies the optional listener and dismisses; the close icon only
 * dismisses.
 */
public class PopUpDialog extends BaseDialog {

    /**
     * Read only when the image is tapped, so it may be set any time before the user taps.
     */
    private OnClickListener listener;

    public static PopUpDialog newInstance(String image) {
        PopUpDialog fragment = new PopUpDialog();
        Bundle bundle = new Bundle();
        bundle.putString("image", image);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        ImageView ivImage = mRootLayout.findViewById(R.id.iv_image);
        View btnClose = mRootLayout.findViewById(R.id.btn_close);
        // Bundle.getString returns the "" default both for a missing key and for a null stored
        // through newInstance(null), so the loader never receives null from here.
        String image = getArguments() != null ? getArguments().getString("image", "") : "";
        // getActivity is the context for the load, so the fragment has to be attached when this
        // runs.
        GlideApp.getInstance().glideLoad(getActivity(), image, ivImage, R.mipmap.default_product);
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.click();
                }
                // Closes the pop-up after the listener, so a tap on the image acts at most once.
                dismiss();
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Returns this so the call can be chained before show.
     */
    public PopUpDialog setListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected boolean isCancelableOnTouchOutside() {
        return false;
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
    protected int getBgRes() {
        return R.drawable.bg_white_corner_9;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pop_up;
    }

    @Override
    protected int getWidthMargin() {
        // Larger than the 38 used by the other dialogs in this package.
        return 50;
    }

    public interface OnClickListener {
        void click();
    }
}
