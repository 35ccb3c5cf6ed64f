package com.milatec.app.ui.widget;

import android.view.View;
import android.widget.TextView;

import com.milatec.app.R;

import sen.yuan.magic.magic_core.app_module.BaseDialog;

/**
 * Asks the user to bind a WeChat account. "Bind" notifies the optional listener and dismisses;
 * the close icon only dismisses.
 */
public class BindWechatDialog extends BaseDialog {

    private OnClickListener listener;

    @Override
    protected void initContentView() {
        super.initContentView();
        TextView tvBind = mRootLayout.findViewById(getActionId());
        View btnClose = mRootLayout.findViewById(R.id.btn_close);
        tvBind.setOnClickListener(new View.OnClickListener() {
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
    public BindWechatDialog setListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    /** The view that runs the listener; PddAuthDialog has its own. */
    protected int getActionId() {
        return R.id.tv_bind;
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
        return R.layout.dialog_bind_wechat;
    }

    @Override
    protected int getWidthMargin() {
        return 38;
    }

    public interface OnClickListener {
        void click();
    }
}
