/*
 * A dialog fragment that shows download progress as a bar and a percentage label. onCreateView
 * inflates the layout, styles the window, then runs the hook methods in a fixed order; only
 * initContentView does work here, by binding the bar and the label. Subclasses can override the
 * other hooks and the appearance flags. show() forces DialogFragment's internal shown flags
 * through reflection and then commits an add transaction that tolerates state loss.
 */
package com.milatec.app.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.milatec.app.R;

import java.lang.reflect.Field;

public class UpdateDialog extends DialogFragment implements View.OnClickListener {
    protected View mRootLayout = null;
    private ProgressBar pb_progressbar;
    private TextView progress_tv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Title removal has to happen before the content view is set, so it runs first.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRootLayout = inflater.inflate(R.layout.dialog_update, container, false);
        setAppearance();
        getIntentData();
        initHeaderView();
        initContentView();
        initFooterView();
        initData();
        return mRootLayout;
    }

    protected void getIntentData() {
    }

    protected void initHeaderView() {
    }

    protected void initContentView() {
        pb_progressbar = (ProgressBar) mRootLayout.findViewById(R.id.pb_progressbar);
        progress_tv = (TextView) mRootLayout.findViewById(R.id.progress_tv);
    }

    protected void initFooterView() {
    }

    protected void initData() {
    }

    /**
     * Attaches this fragment as the click handler of each given view, skipping nulls; the clicks
     * land in onClick, which does nothing here.
     */
    protected void setOnClickListener(View... views) {
        for (View v : views) {
            if (v != null) {
                v.setOnClickListener(this);
            }
        }
    }

    /**
     * Applies the overridable flags: centred unless isAtBottom, outside-tap cancel from
     * isCancelableOnTouchOutside, a transition only when getTransitionAnimation is not -1, and
     * alpha from getOpacity.
     */
    @CallSuper
    private void setAppearance() {
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(isCancelableOnTouchOutside());

        Window window = dialog.getWindow();
        // Without a window, no styling is applied, but the outside-touch setting above has already
        // taken effect.
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        if (isAtBottom()) {
            window.setGravity(Gravity.BOTTOM);
        } else {
            window.setGravity(Gravity.CENTER);
        }
        if (getTransitionAnimation() != -1) {
            window.getAttributes().windowAnimations = getTransitionAnimation();
        }
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        // Removes the decor view's default padding so the content spans the width chosen below.
        window.getDecorView().setPadding(0, 0, 0, 0);
        if (isWidthMatchScreen()) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            Point size = new Point();
            display.getSize(size);
            // When the width does not match the screen, the dialog takes three quarters of the
            // display width; for example, a 1080 px display gives 810.
            params.width = (int) (size.x * 0.75);
        }
        params.alpha = getOpacity();
        window.setAttributes(params);
    }

    /**
     * Works only after onCreateView has bound the views in initContentView. The value goes both to
     * the bar and to the label, so 42 makes the label end in "42%".
     */
    public void setProgress(int progress) {
        pb_progressbar.setProgress(progress);
        progress_tv.setText("已下载 ： " + progress + "%");
    }

    /**
     * 是否在Activity底部显示
     *
     * @return 是否在Activity底部显示
     */
    protected boolean isAtBottom() {
        return false;
    }

    /**
     * 是否能够在点击外围取消
     *
     * @return 是否能够在点击外围取消
     */
    protected boolean isCancelableOnTouchOutside() {
        return true;
    }

    /**
     * 是否宽度撑满屏幕
     *
     * @return 是否宽度撑满屏幕
     */
    protected boolean isWidthMatchScreen() {
        return false;
    }

    /**
     * 获取弹窗特效
     *
     * @return 窗口特效
     */
    protected int getTransitionAnimation() {
        return -1;
    }

    /**
     * 不透明度
     *
     * @return 不透明度
     */
    protected float getOpacity() {
        return 1.0f;
    }

    protected CharSequence getTitle() {
        return null;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void show(FragmentManager fm, String tag) {
        try {
            // The fields are looked up on DialogFragment itself, so subclasses of this dialog
            // find them as well. If they are missing, the exception is printed and the
            // transaction is still committed.
            Field dismissedField = DialogFragment.class.getDeclaredField("mDismissed");
            Field shownByMeField = DialogFragment.class.getDeclaredField("mShownByMe");

            dismissedField.setAccessible(true);
            shownByMeField.setAccessible(true);

            dismissedField.setBoolean(this, false);
            shownByMeField.setBoolean(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // commitAllowingStateLoss does not throw if the host has already saved its state, unlike a
        // plain commit; the added dialog may then be missing after a state restore.
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
