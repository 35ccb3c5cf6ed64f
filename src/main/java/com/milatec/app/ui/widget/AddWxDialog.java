package com.milatec.app.ui.widget;

import android.view.View;
import android.widget.TextView;

import com.milatec.app.R;

import sen.yuan.magic.magic_core.app_module.BaseDialog;

/**
 * Shows a WeChat id (argument "wx_id") to add as a contact. "Add" notifies the optional listener
 * (which copies the id and opens WeChat) and dismisses; the close icon only dismisses.
 */
public class AddWxDialog extends BaseDialog {

    private OnClickListener listener;

    @Override
    protected void initContentView() {
        super.initContentView();
        TextView tvWxId = mRootLayout.findViewById(R.id.tv_wx_id);
        TextView tvAdd = mRootLayout.findViewById(R.id.tv_add);
        View btnClose = mRootLayout.findViewById(R.id.btn_close);
        String wxId = getArguments() != null ? getArguments().getString("wx_id", "") : "";
        tvWxId.setText("微信号：" + wxId);
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.add();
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
    public AddWxDialog setListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int getBgRes() {
        return R.drawable.bg_white_corner_9;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_add_wx;
    }

    @Override
    protected int getWidthMargin() {
        return 38;
    }

    public interface OnClickListener {
        void add();
    }
}
