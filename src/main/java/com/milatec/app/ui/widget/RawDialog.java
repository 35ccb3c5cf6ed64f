/*
 * Shows a notice dialog whose body is assembled from several string resources, two of them drawn
 * as blue clickable spans, with cancel and continue buttons below. Each user action is reported to
 * the optional listener given to setListener, and both buttons then close the dialog.
 */
package com.milatec.app.ui.widget;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.milatec.app.R;

import sen.yuan.magic.magic_core.app_module.BaseDialog;

public class RawDialog extends BaseDialog {

    private OnClickListener listener;

    @Override
    protected void initContentView() {
        super.initContentView();
        TextView tvContent = mRootLayout.findViewById(R.id.tv_content);
        TextView tvCancel = mRootLayout.findViewById(R.id.tv_cancel);
        TextView tvContinue = mRootLayout.findViewById(R.id.tv_continue);

        // The body is built in this order: raw_content1, clickable raw_content2, raw_content4,
        // styled continue_use, then raw_content3.
        tvContent.setText(getActivity().getString(R.string.raw_content1));
        SpannableString s2 = new SpannableString(getActivity().getString(R.string.raw_content2));
        s2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (listener!=null){
                    listener.goWeb();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Super is not called, so the span is drawn in blue without the default link
                // underline.
                ds.setColor(ContextCompat.getColor(getActivity(),R.color.blue));
            }
        },0, s2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.append(s2);
        tvContent.append(getActivity().getString(R.string.raw_content4));
        SpannableString s1 = new SpannableString(getActivity().getString(R.string.continue_use));
        ClickableSpan con_c_span = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(getActivity(),R.color.blue));
            }

            // This span only changes the colour of its text. Tapping it does nothing.
            @Override
            public void onClick(@NonNull View widget) {
            }
        };
        s1.setSpan(con_c_span, 0, s1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.append(s1);
        tvContent.append(getActivity().getString(R.string.raw_content3));
        // Required for ClickableSpan taps to be delivered. Without it, the spans would be coloured
        // but not clickable.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    // The listener is told first. The dialog then dismisses whether or not a
                    // listener was set, and the continue button below follows the same order.
                    listener.cancel();
                }
                dismiss();
            }
        });
        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.agree();
                }
                dismiss();
            }
        });
    }

    /**
     * Returns this so the call can be chained after construction. Without a listener, every tap
     * only dismisses the dialog.
     */
    public RawDialog setListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected boolean isCancelableOnTouchOutside() {
        return false;
    }

    @Override
    public boolean isCancel() {
        return false;
    }

    @Override
    protected int getBgRes() {
        return R.drawable.bg_white_corner_9;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_raw;
    }

    @Override
    protected int getWidthMargin() {
        return 15;
    }

    public interface OnClickListener{
        void cancel();
        void agree();
        void goWeb();
    }
}
