/*
 * A drop-down filter panel with five single-choice groups (level, online status, auth, login,
 * standard), each held as a string code where the empty string means the group's "all" chip. Every
 * click goes through onClick, which stores the chosen code and calls that group's refresh method
 * to restyle its chips; reset clears every group. showPopupWindow re-applies the stored codes
 * before showing, so selections carry over between openings, and it closes the window instead if
 * it is already showing. Opening and the overridden dismiss both run createAnimation, which slides
 * the inner layout vertically while fading the content; commit dismisses and hands all five codes
 * to the OnCommitListener.
 */
package com.milatec.app.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.milatec.app.R;

public class TeamFilterPopWindow extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private View contentView;
    private LinearLayout rootView;
    private TextView tvLevelAll;
    private TextView tvLevelOne;
    private TextView tvLevelTwo;
    private TextView tvLevelThree;
    private TextView tvStatusAll;
    private TextView tvOnline;
    private TextView tvOffline;
    private TextView tvAuthAll;
    private TextView tvAuthAlready;
    private TextView tvAuthNone;
    private TextView tvLoginAlready;
    private TextView tvLoginNone;
    private TextView tvStandardAll;
    private TextView tvStandard;
    private TextView tvUnStandard;
    private TextView tvReset;
    private TextView tvCommit;
    private TextView tvLoginAll;
    /**
     * Popup height in pixels, passed to the constructor and applied by setHeight in initView.
     */
    private int heightY;
    private OnCommitListener onCommitListener;

    /**
     * Set while the closing animation runs, so dismiss() ignores repeat calls, such as an outside
     * touch during the slide-out, instead of starting a second animation.
     */
    private boolean isAnimalRunning = false;

    /**
     * Level code: empty for the all chip, or "0", "1" and "2" for the first, second and third
     * level chips, so each code is one less than the chip's number; it is kept across openings
     * until reset or another chip click.
     */
    private String level = "";

    /**
     * Online-status code: empty for all, "1" for the online chip, "0" for the offline chip; the
     * second showPopupWindow overload overwrites it with the caller's value.
     */
    private String loginStatus = "";

    /**
     * Auth group code: empty for all, "1" for the already chip, "0" for the none chip; also
     * overwritten by the second showPopupWindow overload.
     */
    private String relationStatus = "";

    /**
     * Login group code: empty for all, "1" for the already chip, "0" for the none chip.
     */
    private String hasLogged = "";

    /**
     * Standard group code: empty for all, "1" for the standard chip, "0" for the un-standard chip.
     */
    private String isValid = "";

    /**
     * Vertical offset in pixels that the inner layout travels: opening slides it from -200 to 0
     * and closing from 0 to -200. The same value also drives the fade computed in createAnimation.
     */
    private int toYDelta = 200;

    /**
     * Views are bound in initView before initEvent attaches listeners to them, so that order must
     * stay; reversed, initEvent would find every view still null.
     */
    public TeamFilterPopWindow(Context context, int height) {
        super(context);
        mContext = context;
        heightY = height;
        initView();
        initEvent();

    }

    /**
     * Full width with the caller's height. The transparent background, together with
     * outside-touchable and focusable, lets an outside touch or the back key close the window
     * through the overridden dismiss(), which animates.
     */
    private void initView() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(heightY);
        // Inflated with a null parent, so the popup's own width and height set above govern its
        // size.
        contentView = LayoutInflater.from(mContext).inflate(R.layout.team_fg_pop_view, null);
        rootView = (LinearLayout) contentView.findViewById(R.id.rootView);
        tvLevelAll = (TextView) contentView.findViewById(R.id.tv_level_all);
        tvLevelOne = (TextView) contentView.findViewById(R.id.tv_level_1);
        tvLevelTwo = (TextView) contentView.findViewById(R.id.tv_level_2);
        tvLevelThree = (TextView) contentView.findViewById(R.id.tv_level_3);
        tvStatusAll = (TextView) contentView.findViewById(R.id.tv_status_all);
        tvOnline = (TextView) contentView.findViewById(R.id.tv_online);
        tvOffline = (TextView) contentView.findViewById(R.id.tv_offline);
        tvAuthAll = (TextView) contentView.findViewById(R.id.tv_auth_all);
        tvAuthAlready = (TextView) contentView.findViewById(R.id.tv_auth_already);
        tvAuthNone = (TextView) contentView.findViewById(R.id.tv_auth_none);
        tvLoginAlready = (TextView) contentView.findViewById(R.id.tv_login_already);
        tvLoginNone = (TextView) contentView.findViewById(R.id.tv_login_none);
        tvStandardAll = (TextView) contentView.findViewById(R.id.tv_standard_all);
        tvStandard = (TextView) contentView.findViewById(R.id.tv_standard);
        tvUnStandard = (TextView) contentView.findViewById(R.id.tv_un_standard);
        tvReset = (TextView) contentView.findViewById(R.id.tv_reset);
        tvCommit = (TextView) contentView.findViewById(R.id.tv_commit);
        tvLoginAll = (TextView) contentView.findViewById(R.id.tv_login_all);
        setContentView(contentView);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * Every chip, plus reset and commit, is routed to the single onClick switch in this class.
     */
    private void initEvent() {
        tvLevelAll.setOnClickListener(this);
        tvLevelOne.setOnClickListener(this);
        tvLevelTwo.setOnClickListener(this);
        tvLevelThree.setOnClickListener(this);
        tvStatusAll.setOnClickListener(this);
        tvOnline.setOnClickListener(this);
        tvOffline.setOnClickListener(this);
        tvAuthAll.setOnClickListener(this);
        tvAuthAlready.setOnClickListener(this);
        tvAuthNone.setOnClickListener(this);
        tvLoginAlready.setOnClickListener(this);
        tvLoginNone.setOnClickListener(this);
        tvStandardAll.setOnClickListener(this);
        tvStandard.setOnClickListener(this);
        tvUnStandard.setOnClickListener(this);
        tvReset.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        tvLoginAll.setOnClickListener(this);
    }

    /**
     * Returns this so the call can be chained after construction. Without a listener, the commit
     * button does nothing at all, and the window stays open.
     */
    public TeamFilterPopWindow setOnCommitListener(OnCommitListener onCommitListener) {
        this.onCommitListener = onCommitListener;
        return this;
    }

    /**
     * Each refresh method restyles one group so that only the chip matching the code looks
     * selected (zi background and text colour) and the others look gray. For example, level "1"
     * highlights tvLevelTwo only. The code must be non-null because equals is called on it, and a
     * code outside the group's values leaves every chip gray.
     */
    private void refreshLevel(String level) {
        tvLevelAll.setBackgroundResource(level.equals("") ? R.drawable.bg_corner_zi_3 : R.drawable.bg_corner_gray_3);
        tvLevelAll.setTextColor(level.equals("") ? ContextCompat.getColor(mContext, R.color.zi) : ContextCompat.getColor(mContext, R.color.common_text));
        tvLevelOne.setBackgroundResource(level.equals("0") ? R.drawable.bg_corner_zi_3 : R.drawable.bg_corner_gray_3);
        tvLevelOne.setTextColor(level.equals("0") ? ContextCompat.getColor(mContext, R.color.zi) : ContextCompat.getColor(mContext, R.color.common_text));
        tvLevelTwo.setBackgroundResource(level.equals("1") ? R.drawable.bg_corner_zi_3 : R.drawable.bg_corner_gray_3);
        tvLevelTwo.setTextColor(level.equals("1") ? ContextCompat.getColor(mContext, R.color.zi) : ContextCompat.getColor(mContext, R.color.common_text));
        tvLevelThree.setBackgroundResource(level.equals("2") ? R.drawable.bg_corner_zi_3 : R.drawable.bg_corner_gray_3);
        tvLevelThree.setTextColor(level.equals("2") ? ContextCompat.getColor(mContext, R.color.zi) : ContextCompat.getColor(mContext, R.color.common_text));
    }

    /**
     * Same selection styling for the online-status group: "" all, "1" online, "0" offline.
     */
    private void refreshStatus(String status) {
        tvStatusAll.setBackgroundResource(status.equals("") ? R.drawable.bg_corner_zi_3 : R.drawable.bg_corner_gray_3);
        tvStatusAll.setTextColor(status.equals("") ? ContextCompat.getColor(mContext, R.color.zi) : ContextCompat.getColor(mContext, R.color.common_text));
        tvOnline.setBackgroundResource(status.equals("1") ? R.drawable.bg_corner_zi_3 : R.drawable.bg_corner_gray_3);
        tvOnline.setTextColor(status.equals("1") ? ContextCompat.getColor(mContext, R.color.zi) : ContextCompat.getColor(mContext, R.color.common_text));
        tvOffline.setBackgroundResource(status.equals("0") ? R.drawable.bg_corner_zi_3 : R.drawable.bg_corner_gray_3);
        tvOffline.setTextColor(status.equals("0") ? ContextCompat.getColor(mContext, R.color.zi) : ContextCompat.getColor(mContext, R.color.common_text));
    }

    /**
     * Same selection styling for the auth group: "" all, "1" already, "0" none.
     */
    private void refreshAuth(String auth) {
        tvAuthAll.setBackgroundResource(auth.equals("") ? R.drawable.bg_corner_zi_3 : R.drawable.bg_corner_gray_3);
        tvAuthAll.setTextColor(auth.equals("") ? ContextCompat.getColor(mContext, R.color.zi) : ContextCompat.getColor(mContext, R.color.common_text));
        tvAuthAlready.setBackgroundResource(auth.equals("1") ? R.drawable.bg_corner_zi_3 : R.drawable.bg_corner_gray_3);
        tvAuthAlready.setTextColor(auth.equals("1") ? ContextCompat.getColor(mContext, R.color.zi) : ContextCompat.getColor(mContext, R.color.common_text));
        tvAuthNone.setBackgroundResource(auth.equals("0") ? R.drawable.bg_corner_zi_3 : R.drawable.bg_corner_gray_3);
        tvAuthNone.setTextColor(auth.equals("0") ? ContextCompat.getColor(mContext, R.color.zi) : ContextCompat.getColor(mContext, R.color.common_text));
    }

    /**
     * Same selection styling for the login group: "" all, "1" already, "0" none.
     */
    private void refreshLogged(String logged) {
        tvLoginAll.setBackgroundResource(logged.equals("") ? R.drawable.bg_corner_zi_3 : R.drawable.bg_corner_gray_3);
        tvLoginAll.setTextColor(logged.equals("") ? ContextCompat.getColor(mContext, R.color.zi) : ContextCompat.getColor(mContext, R.color.common_text));
        tvLoginAlready.setBackgroundResource(logged.equals("1") ? R.drawable.bg_corner_zi_3 : R.drawable.bg_corner_gray_3);
        tvLoginAlready.setTextColor(logged.equals("1") ? ContextCompat.getColor(mContext, R.color.zi) : ContextCompat.getColor(mContext, R.color.common_text));
        tvLoginNone.setBackgroundResource(logged.equals("0") ? R.drawable.bg_corner_zi_3 : R.drawable.bg_corner_gray_3);
        tvLoginNone.setTextColor(logged.equals("0") ? ContextCompat.getColor(mContext, R.color.zi) : ContextCompat.getColor(mContext, R.color.common_text));
    }

    /**
     * Same selection styling for the standard group: "" all, "1" standard, "0" un-standard.
     */
    private void refreshStandard(String standard) {
        tvStandardAll.setBackgroundResource(standard.equals("") ? R.drawable.bg_corner_zi_3 : R.drawable.bg_corner_gray_3);
        tvStandardAll.setTextColor(standard.equals("") ? ContextCompat.getColor(mContext, R.color.zi) : ContextCompat.getColor(mContext, R.color.common_text));
        tvStandard.setBackgroundResource(standard.equals("1") ? R.drawable.bg_corner_zi_3 : R.drawable.bg_corner_gray_3);
        tvStandard.setTextColor(standard.equals("1") ? ContextCompat.getColor(mContext, R.color.zi) : ContextCompat.getColor(mContext, R.color.common_text));
        tvUnStandard.setBackgroundResource(standard.equals("0") ? R.drawable.bg_corner_zi_3 : R.drawable.bg_corner_gray_3);
        tvUnStandard.setTextColor(standard.equals("0") ? ContextCompat.getColor(mContext, R.color.zi) : ContextCompat.getColor(mContext, R.color.common_text));
    }

    @Override
    public void onClick(View view) {
        // Each chip case stores one group's code and then restyles only that group, so the other
        // groups keep their selection; the reset case clears all five codes and restyles every
        // group.
        switch (view.getId()) {
            case R.id.tv_level_all:
                level = "";
                refreshLevel(level);
                break;
            case R.id.tv_level_1:
                level = "0";
                refreshLevel(level);
                break;
            case R.id.tv_level_2:
                level = "1";
                refreshLevel(level);
                break;
            case R.id.tv_level_3:
                level = "2";
                refreshLevel(level);
                break;
            case R.id.tv_status_all:
                loginStatus = "";
                refreshStatus(loginStatus);
                break;
            case R.id.tv_online:
                loginStatus = "1";
                refreshStatus(loginStatus);
                break;
            case R.id.tv_offline:
                loginStatus = "0";
                refreshStatus(loginStatus);
                break;
            case R.id.tv_auth_all:
                relationStatus = "";
                refreshAuth(relationStatus);
                break;
            case R.id.tv_auth_already:
                relationStatus = "1";
                refreshAuth(relationStatus);
                break;
            case R.id.tv_auth_none:
                relationStatus = "0";
                refreshAuth(relationStatus);
                break;
            case R.id.tv_reset:
                level = "";
                loginStatus = "";
                relationStatus = "";
                hasLogged = "";
                isValid = "";
                refreshLogged(hasLogged);
                refreshStatus(loginStatus);
                refreshAuth(relationStatus);
                refreshStandard(isValid);
                refreshLevel(level);
                break;
            // dismiss() only starts the slide-out animation, so the listener receives the codes
            // while the window is still visibly closing.
            case R.id.tv_commit:
                if (onCommitListener != null) {
                    dismiss();
                    onCommitListener.commit(level, loginStatus, relationStatus, hasLogged, isValid);
                }
                break;
            case R.id.tv_standard_all:
                isValid = "";
                refreshStandard(isValid);
                break;
            case R.id.tv_standard:
                isValid = "1";
                refreshStandard(isValid);
                break;
            case R.id.tv_un_standard:
                isValid = "0";
                refreshStandard(isValid);
                break;
            case R.id.tv_login_all:
                hasLogged = "";
                refreshLogged(hasLogged);
                break;
            case R.id.tv_login_already:
                hasLogged = "1";
                refreshLogged(hasLogged);
                break;
            case R.id.tv_login_none:
                hasLogged = "0";
                refreshLogged(hasLogged);
                break;
            default:
                break;
        }
    }

    /**
     * 显示在ｖ的下面
     */
    public void showPopupWindow(View anchor, int x, int y) {
        // All groups are restyled from the stored codes first, so the chips match them, including
        // on the first opening, when the chips still have the layout's default look.
        refreshLogged(hasLogged);
        refreshStatus(loginStatus);
        refreshAuth(relationStatus);
        refreshStandard(isValid);
        refreshLevel(level);
        // If the window is already showing, the call closes it at once without animation, so two
        // calls in a row act as a toggle.
        if (!this.isShowing()) {
            showAsDropDown(anchor, x, y);
            createAnimation(true, contentView, rootView, null);
        } else {
            dismissPopup();
        }
    }


    /**
     * Works like the other overload, but first replaces the online-status and auth codes with the
     * caller's values, which then persist until changed. Both must be non-null because the refresh
     * methods call equals on them.
     */
    public void showPopupWindow(View anchor, String loginStatus, String relationStatus, int x, int y) {
        this.loginStatus = loginStatus;
        this.relationStatus = relationStatus;
        refreshLogged(hasLogged);
        refreshStatus(this.loginStatus);
        refreshAuth(this.relationStatus);
        refreshStandard(isValid);
        refreshLevel(level);
        if (!this.isShowing()) {
            showAsDropDown(anchor, x, y);
            createAnimation(true, contentView, rootView, null);
        } else {
            dismissPopup();
        }
    }

    /**
     * Closes immediately through PopupWindow's own dismiss and skips the animation; it is also the
     * last step of the animated dismiss.
     */
    public void dismissPopup() {
        super.dismiss();
    }

    @Override
    public void dismiss() {
        // The window really closes only in animEnd. A call made while the slide-out runs returns
        // here, so repeated dismiss requests do not stack animations.
        if (isAnimalRunning) {
            return;
        }
        createAnimation(false, contentView, rootView, new AnimInterface() {
            @Override
            public void animStar() {
                isAnimalRunning = true;
            }

            @Override
            public void animEnd() {
                isAnimalRunning = false;
                dismissPopup();
            }
        });
    }

    /**
     * @param rootView 渐变透明度的view
     * @param target   目标view，沿Y轴移动
     */
    public void createAnimation(boolean type, final View rootView, final View target, final AnimInterface animInterface) {
        // A type of true opens the panel (from -toYDelta to 0), and false closes it (from 0 to
        // -toYDelta).
        float startOY = type ? -toYDelta : 0;
        float endOY = type ? 0 : -toYDelta;
        ValueAnimator oStar = ValueAnimator.ofFloat(startOY, endOY);
        oStar.setDuration(200);
        oStar.setRepeatCount(0);
        oStar.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                target.setY(val);
                // Alpha works out to 1 - |offset| / 200 because the duration and toYDelta are both
                // 200: alpha is 0 at -200, 0.5 at -100 and 1 at 0. Changing either constant alone
                // changes this mapping.
                final float alpha = 1 - Math.abs(val) / animation.getDuration();
                rootView.setAlpha(alpha);
            }
        });
        // The start and end hooks fire only when animInterface is non-null. Opening passes null,
        // so only closing tracks the running flag.
        oStar.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (animInterface != null) {
                    animInterface.animStar();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (animInterface != null) {
                    animInterface.animEnd();
                }
            }
        });
        oStar.start();
    }

    /**
     * Start and end hooks that dismiss() uses to set the running flag and to close the window once
     * the slide-out ends.
     */
    interface AnimInterface {
        void animStar();

        void animEnd();
    }

    /**
     * Receives the five codes in the order level, online status, auth, login, standard; each one
     * is empty when its group's all chip is selected.
     */
    public interface OnCommitListener {
        void commit(String level, String status, String auth, String loged, String standard);
    }
}
