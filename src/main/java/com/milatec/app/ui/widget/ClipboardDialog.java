/*
 * Reads the "content" argument into the text view and wires three buttons onto the listener:
 * "search" to click(), "ignore" and the close icon to ignore(). onCancel covers the back key with
 * the same ignore(). The listener is read only when a button is tapped or the dialog is cancelled,
 * so setListener just has to run before the user acts; without one, each path only closes the
 * dialog.
 */
package com.milatec.app.ui.widget;

import android.view.View;
import android.widget.TextView;

import com.milatec.app.R;

import sen.yuan.magic.magic_core.app_module.BaseDialog;

/**
 * Offers the clipboard text (argument "content") as a search. "Search" and "ignore" notify the
 * optional listener and then dismiss; the close icon and the back key count as ignore.
 */
public class ClipboardDialog extends BaseDialog {

    private OnClickListener listener;

    @Override
    protected void initContentView() {
        super.initContentView();
        TextView tvContent = mRootLayout.findViewById(R.id.tv_content);
        TextView tvSearch = mRootLayout.findViewById(R.id.tv_search);
        TextView tvIgnore = mRootLayout.findViewById(R.id.tv_ignore);
        View btnClose = mRootLayout.findViewById(R.id.btn_close);

        // A missing bundle or a missing key both end as an empty string, so the text view never
        // gets null.
        String content = getArguments() != null ? getArguments().getString("content", "") : "";
        tvContent.setText(content);
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.click();
                }
                // Runs after the listener, and also when no listener was set.
                dismiss();
            }
        });
        // One handler object is shared by the ignore text and the close icon, so both report
        // ignore() and close the dialog the same way.
        View.OnClickListener ignore = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.ignore();
                }
                dismiss();
            }
        };
        tvIgnore.setOnClickListener(ignore);
        btnClose.setOnClickListener(ignore);
    }

    /**
     * Returns this so the call can be chained before show.
     */
    public ClipboardDialog setListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Runs when the dialog is cancelled, as by the back key. Outside touches cannot cancel here,
     * so the back key is the cancel path that reports ignore().
     */
    @Override
    public void onCancel(android.content.DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.ignore();
        }
    }

    /**
     * Outside touches do nothing, so the dialog closes only through its buttons or the back key.
     */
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
        return R.layout.dialog_clipboard;
    }

    @Override
    protected int getWidthMargin() {
        return 38;
    }

    public interface OnClickListener {
        void click();

        void ignore();
    }
}
