/*
 * A dialog that cannot be cancelled by the back key or an outside tap, offering an upgrade button
 * and a close button. Both buttons dismiss it, and upgrade then calls the optional listener. The
 * layout, background and flags come from the BaseDialog overrides below.
 */
package com.milatec.app.ui.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milatec.app.R;

import sen.yuan.magic.magic_core.app_module.BaseDialog;

public class UpgradeLevelDialog extends BaseDialog {
    private OnCommitListener listener;

    @Override
    protected void initContentView() {
        super.initContentView();
        setCancelable(false);
        ImageView ivClose = (ImageView) mRootLayout.findViewById(R.id.btnClose);
        TextView tvUpgrade = (TextView) mRootLayout.findViewById(R.id.btnUpgrade);
        tvUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before notifying, allowing state loss, so the listener runs while the
                // dialog is already being removed.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.commit();
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Returns this for chaining; without a listener, the upgrade button only closes the dialog.
     */
    public UpgradeLevelDialog setListener(OnCommitListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnCommitListener {
        void commit();
    }

    @Override
    protected int getBgRes() {
        return R.drawable.bg_white_corner_6;
    }

    @Override
    protected boolean isWhiteBackground() {
        return false;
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
    protected int getLayoutId() {
        return R.layout.dialog_view_upgrade_level;
    }
}
