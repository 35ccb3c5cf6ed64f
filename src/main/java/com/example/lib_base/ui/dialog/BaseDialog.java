/*
 * Builds a dialog fragment whose window look and content are shaped by overridable hooks.
 * onCreateView drops the title bar, inflates the subclass layout into mRootLayout, applies window
 * settings in setAppearance, then calls getIntentData, initHeaderView, initContentView,
 * initFooterView and initData in that order, so mRootLayout is already inflated when any of these
 * hooks runs. Click handling goes through this class as the shared OnClickListener, and show adds
 * the fragment with a transaction that tolerates state loss.
 */
package com.example.lib_base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.lib_base.R;

import java.lang.reflect.Field;

public abstract class BaseDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Root of the inflated content layout; null until onCreateView runs, so subclasses should read
     * it only from the init hooks or later.
     */
    protected View mRootLayout = null;

    protected abstract int getContentLayout();

    protected float getOpacity() {
        return 1f;
    }

    /**
     * Margin in dp kept on each side of the dialog when its width does not match the screen;
     * setAppearance subtracts twice this value from the display width.
     */
    protected int getWidthMargin() {
        return 15;
    }

    protected boolean isWidthMatchScreen() {
        return false;
    }

    protected int getBgRes() {
        return R.color.white;
    }

    protected boolean isAtBottom() {
        return false;
    }

    protected boolean isWhiteBackground() {
        return true;
    }

    /**
     * When true, getBgRes supplies the window background and isWhiteBackground is ignored.
     */
    protected boolean isBgFromSelf() {
        return false;
    }

    protected boolean isCancelableOnTouchOutside() {return  true;}

    /**
     * -1 means no animation is set; any other value is written as the window's animation style
     * resource.
     */
    protected int getTransitionAnimation() {
        return -1;
    }

    protected CharSequence getTitle() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before the dialog's content is set, so this runs
        // first.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRootLayout = inflater.inflate(getContentLayout(), container, false);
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
    }

    protected void initFooterView() {
    }

    protected void initData() {
    }

    /**
     * Null entries are skipped, so results of optional findViewById lookups can be passed
     * directly; each registered view routes to onClick below.
     */
    protected void setOnClickListener(View... views) {
        for (View view : views) {
            if(view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    protected void toast(String string) {
        toast(string, false);
    }

    protected void toast(String string, boolean center) {
        if(string != null && isAdded()){
            Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
        }
    }

    @CallSuper
    private void setAppearance() {
        Dialog dialog = getDialog();

        dialog.setCanceledOnTouchOutside(isCancelableOnTouchOutside());

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        if (!isBgFromSelf()) {
            if (isWhiteBackground()) {
                window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            } else {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        } else {
            window.setBackgroundDrawableResource(getBgRes());
        }

        if (isAtBottom()) {
            window.setGravity(Gravity.BOTTOM);
        } else {
            window.setGravity(Gravity.CENTER);
        }

        if (getTransitionAnimation() != -1) {
            window.getAttributes().windowAnimations = getTransitionAnimation();
        }

        Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        View decorView = window.getDecorView();
        // Clears the decor view's padding so the window content can reach the width set below.
        decorView.setPadding(0, 0, 0, 0);
        if (isWidthMatchScreen()) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            Point size = new Point();
            display.getSize(size);
            // Width is the display width minus the margin on both sides; e.g. a 1080 px display at
            // density 3 with the default 15 dp margin gives 1080 - 90 = 990 px.
            params.width = size.x - dp2px(getContext(), getWidthMargin() * 2);
        }
        params.alpha = getOpacity();
        window.setAttributes(params);
    }

    /**
     * Converts with the display metrics and truncates toward zero; at density 2.75, 15 dp gives
     * 41.25, which becomes 41.
     */
    public static int dp2px(Context context, float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }

    public static int sp2px(Context context, float spVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spVal, context.getResources().getDisplayMetrics());
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        // Sets the private DialogFragment flags that its own show method would set, marking the
        // dialog as not dismissed and shown by this fragment; if either field is not found, the
        // error is printed and the add still goes ahead.
        try {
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
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // commitAllowingStateLoss avoids the exception a plain commit throws after the host has
        // saved its state, at the cost that this add may be lost if that state is restored.
        ft.commitAllowingStateLoss();
    }


}
