/*
 * Base for DialogFragments built from a layout resource. onCreateView removes the title bar,
 * inflates getLayoutId(), styles the window, then calls getIntentData, initHeaderView,
 * initContentView, initFooterView and initData in that order, so every hook can find its views in
 * mRootLayout. Window appearance comes from overridable getters for cancel behaviour, background,
 * gravity, animation, width margin and opacity, read again on each onCreateView. show adds the
 * fragment with a commit that tolerates saved state. Views passed to setOnClickListener report
 * clicks to onClick, which does nothing unless a subclass overrides it.
 */
package sen.yuan.magic.magic_core.app_module;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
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

import androidx.annotation.CallSuper;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Field;

public abstract class BaseDialog extends DialogFragment implements View.OnClickListener {
    protected View mRootLayout = null;

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A window feature must be requested before the dialog gets its content view, which
        // DialogFragment sets only after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRootLayout = inflater.inflate(getLayoutId(), container, false);
        // Appearance is applied before the subclass hooks run, so the hooks can further change the
        // window.
        setAppearance();
        getIntentData();
        initHeaderView();
        initContentView();
        initFooterView();
        initData();
        return mRootLayout;
    }


    /**
     * Null entries are skipped, so callers can pass views that may be absent from the layout.
     */
    protected void setOnClickListener(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 布局Id
     */
    @LayoutRes
    protected abstract int getLayoutId();


    protected void initHeaderView() {

    }

    protected void initContentView() {

    }

    protected void initFooterView() {

    }

    protected void initData() {

    }

    /**************************
     * 属性设置
     **********************************/
    @CallSuper
    private void setAppearance() {
        final Dialog dialog = getDialog();
        //点击外部是否可以消失
        dialog.setCanceledOnTouchOutside(isCancelableOnTouchOutside());
        //是否可以返回键取消，不能取消所有子类的返回键功能都将会失效
        setCancelable(isCancel());
        Window window = dialog.getWindow();
        // Without a window, only the two cancel settings above take effect.
        if (window == null) {
            return;
        }
        // isBgFromSelf defaults to true, so by default the getBgRes drawable is used, and
        // isWhiteBackground matters only when a subclass returns false.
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
        // -1 means no animation, so the window keeps its default transition.
        if (getTransitionAnimation() != -1) {
            window.getAttributes().windowAnimations = getTransitionAnimation();
        }
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = wm.getDefaultDisplay();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // The decor padding is cleared so the dialog's content fills the width computed below.
        window.getDecorView().setPadding(0, 0, 0, 0);
        // 自定义 Dialog 宽度
        if (isWidthMatchScreen()) {
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            Point outSize = new Point();
            defaultDisplay.getSize(outSize);
            // The width is the screen width minus one margin on each side. For example, a 1080 px
            // screen at density 3 with the default 15 dp margin gives 1080 - 90 = 990 px.
            wlp.width = outSize.x - dp2px(getContext(), getWidthMargin() * 2);
        }
        // Opacity runs from 0 (fully transparent) to 1 (opaque) and applies to the whole window,
        // content included.
        wlp.alpha = getOpacity();
        window.setAttributes(wlp);
    }

    /**
     * 点击dialog外部是否可以消失,默认可以消失
     *
     * @return true or false
     */
    protected boolean isCancelableOnTouchOutside() {
        return true;
    }

    /**
     * 是否可以点击系统返回键关闭
     *
     * @return true or false
     */
    protected boolean isCancel() {
        return true;
    }

    /**
     * 获取背景色，默认白色
     *
     * @return true为白色，false为透明
     */
    protected boolean isWhiteBackground() {
        return true;
    }

    /**
     * 是否自定义Dialog背景样式,默认true
     *
     * @return true or false
     */
    protected boolean isBgFromSelf() {
        return true;
    }

    /**
     * dialog从底部上升，默认false
     *
     * @return true or false
     */
    protected boolean isAtBottom() {
        return false;
    }

    /**
     * 是否为MATCH_PARENT,默认false
     *
     * @return true or false
     */
    protected boolean isWidthMatchScreen() {
        return false;
    }

    /**
     * 指定宽度的情况下，距离左右的边距
     *
     * @return 默认为15dp
     */
    protected int getWidthMargin() {
        return 15;
    }


    /**
     * Dialog进出动画，-1为不设置
     */

    protected int getTransitionAnimation() {
        return -1;
    }

    /**
     * Dialog背景样式
     *
     * @return bg
     */
    @DrawableRes
    protected abstract int getBgRes();

    /**
     * 布局透明度（0全透明，0.5半透明，1不透明）
     *
     * @return alpha
     */
    protected float getOpacity() {
        return 1;
    }

    /**
     * 获取Title
     *
     * @return title
     */
    protected CharSequence getTitle() {
        return null;
    }

    protected void getIntentData() {

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // DialogFragment's private flags are set the way its own show() sets them, so that
            // dismiss and lifecycle handling treat the dialog as shown. If the fields are not
            // found, the error is printed and the fragment is still added.
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            dismissed.setAccessible(true);
            shown.setAccessible(true);
            dismissed.setBoolean(this, false);
            shown.setBoolean(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // commitAllowingStateLoss does not throw after the host has saved its state, so the dialog
        // can be shown late, but then the addition may be lost if that state is restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * The result is truncated toward zero: 15 dp at density 2.75 is 41.25, which becomes 41 px.
     */
    public int dp2px(Context context, float dp) {
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * Unlike dp2px, this also applies the user's font scale, and the result is truncated the same
     * way.
     */
    public int sp2px(Context context, float sp) {
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, r.getDisplayMetrics());
    }
}
