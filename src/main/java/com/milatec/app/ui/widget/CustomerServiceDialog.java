/*
 * A plain Dialog, not a BaseDialog. The static show builds and displays it, and onCreate inflates
 * the layout and binds the kefu supplied at construction. Copy records the service id in shared
 * state, puts it on the clipboard, shows a toast and closes. The close icon only dismisses.
 */
package com.milatec.app.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.lib_base.img.GlideApp;
import com.example.lib_base.util.ToastUtil;
import com.milatec.app.R;
import com.milatec.app.data_transfer_object.DiscoverPortalData;
import com.milatec.app.source.state;

import sen.yuan.magic.magic_core.app_module.ClipboardManager;

/**
 * Customer service contact: the WeChat QR code and id of the service account. "Copy" puts the id on
 * the clipboard (recorded in state.clipTextBySelf like the app's other copies, so the clipboard
 * search skips it).
 */
public class CustomerServiceDialog extends Dialog {

    /**
     * Given at construction and read in onCreate and again on each copy tap. Its getters are
     * called without a null check, so it must not be null.
     */
    private final DiscoverPortalData.Kefu kefu;

    public CustomerServiceDialog(@NonNull Context context, DiscoverPortalData.Kefu kefu) {
        super(context);
        this.kefu = kefu;
    }

    public static CustomerServiceDialog show(Context context, DiscoverPortalData.Kefu kefu) {
        CustomerServiceDialog dialog = new CustomerServiceDialog(context, kefu);
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_customer_service);
        Window window = getWindow();
        // The rounded white background is set only when a window exists.
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.bg_white_corner_9);
        }
        ImageView ivQrcode = findViewById(R.id.iv_qrcode);
        TextView tvWxId = findViewById(R.id.tv_wx_id);
        TextView tvCopy = findViewById(R.id.tv_copy);
        View btnClose = findViewById(R.id.btn_close);

        // The QR image comes from the URL in kefu through the app's Glide wrapper, with
        // R.mipmap.default_product passed as its default image.
        GlideApp.getInstance().glideLoad(getContext(), kefu.getWeixin_qrcode(), ivQrcode, R.mipmap.default_product);
        tvWxId.setText("客服微信：" + kefu.getWeixin_id());
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is recorded before it is copied, so the record already matches by the
                // time the clipboard holds the id.
                state.INSTANCE.setClipTextBySelf(kefu.getWeixin_id());
                new ClipboardManager(getContext()).copyInClipboard(kefu.getWeixin_id());
                ToastUtil.toast("复制成功", getContext());
                // The dialog closes straight after the toast, so each tap copies once.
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
}
