package com.milatec.app.ui.widget;

import android.view.View;
import android.widget.TextView;

import com.milatec.app.R;

import sen.yuan.magic.magic_core.app_module.BaseDialog;

/**
 * Asks the user to authorise the Pinduoduo account before its search results can be shown.
 * "Authorise" notifies the optional listener and dismisses; the close icon only dismisses.
 */
public class PddAuthDialog extends BaseDialog {

    private OnClickListener listener;

    @Override
    protected void initContentView() {
        super.initContentView();
        TextView tvAuth = mRootLayout.findViewById(R.id.tv_auth);
        View btnClose = mRootLayout.findViewById(R.id.btn_close);
        tvAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.click();
                }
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
    public PddAuthDialog setListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected boolean isCancelableOnTouchOutside() {
        return false;
    }

    @Override
    protected int getBgRes() {
        return R.drawable.bg_white_corner_9;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pdd_auth;
    }

    @Override
    protected int getWidthMargin() {
        return 38;
    }

    public interface OnClickListener {
        void click();
    }
}
