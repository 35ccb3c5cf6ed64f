/*
 * newInstance puts the update data in the arguments. getIntentData reads it back into the data
 * field, and initContentView then binds the version, the description and the two buttons. The
 * is_forced flag is checked in two places: it hides the close button and stops the update button
 * from dismissing. isCancel and isCancelableOnTouchOutside return false whatever the flag, so only
 * the buttons close an optional update.
 */
package com.milatec.app.ui.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.milatec.app.R;
import com.milatec.app.data_transfer_object.IsUpdateAppData;

import sen.yuan.magic.magic_core.app_module.BaseDialog;

/**
 * Announces a new version: its number and description. "Update" notifies click(); "close" notifies
 * close() and dismisses. A forced update (is_forced) hides the close button and cannot be
 * dismissed, so the dialog stays while the download runs.
 */
public class NeedUpdateDialog extends BaseDialog {

    private OnClickListener listener;
    /**
     * Set by getIntentData and never null afterwards, because a missing argument is replaced by an
     * empty IsUpdateAppData. initContentView and both click handlers use it without a check, so
     * they depend on getIntentData having run first.
     */
    private IsUpdateAppData data;

    public static NeedUpdateDialog newInstance(IsUpdateAppData data) {
        NeedUpdateDialog fragment = new NeedUpdateDialog();
        Bundle bundle = new Bundle();
        // Stored in the fragment arguments, so the data is still there when the fragment is
        // recreated.
        bundle.putSerializable("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // Both a missing bundle and a missing "data" key lead to the default object.
        if (getArguments() != null && getArguments().getSerializable("data") != null) {
            data = (IsUpdateAppData) getArguments().getSerializable("data");
        } else {
            data = new IsUpdateAppData();
        }
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        TextView tvVersion = mRootLayout.findViewById(R.id.tv_version);
        TextView tvContent = mRootLayout.findViewById(R.id.tv_content);
        TextView tvUpdate = mRootLayout.findViewById(R.id.tv_update);
        View btnClose = mRootLayout.findViewById(R.id.btn_close);

        tvVersion.setText("发现新版本 " + data.getVersion());
        tvContent.setText(data.getDescription());
        // A forced update loses the close button, which is the only way to reach close().
        btnClose.setVisibility(data.is_forced() ? View.GONE : View.VISIBLE);
        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.click();
                }
                // After a forced update's tap the dialog stays open and the button can be tapped
                // again. An optional update closes once click() is reported.
                if (!data.is_forced()) {
                    dismiss();
                }
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reachable only when the update is optional, since the button is hidden
                    // otherwise.
                    listener.close();
                }
                dismiss();
            }
        });
    }

    /**
     * Returns this so the call can be chained before show.
     */
    public NeedUpdateDialog setListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected boolean isCancelableOnTouchOutside() {
        return false;
    }

    @Override
    protected boolean isCancel() {
        return false;
    }

    @Override
    protected int getBgRes() {
        return R.drawable.bg_white_corner_9;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_need_update;
    }

    @Override
    protected int getWidthMargin() {
        return 38;
    }

    public interface OnClickListener {
        void click();

        void close();
    }
}
