/*
 * Shows a full-width drop-down popup of fixed height that holds two RecyclerViews fed by
 * caller-supplied adapters, and animates it in and out. showPopupWindow works as a toggle. When
 * the popup is closed, it opens it and slides the inner layout down from 200 pixels above while
 * the content fades in. When the popup is already showing, it closes it. Any call to dismiss,
 * including one from a tap outside, runs the reverse animation and only then calls dismissPopup to
 * really close the window. Scrolling the menu list reports its first child's adapter position to
 * the left adapter, which keeps the two lists in step.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milatec.app.R;
import com.milatec.app.ui.adapter.HomePopLeftAdapter;
import com.milatec.app.ui.adapter.HomePopTypeAdapter;

public class QuotationDescWindow extends PopupWindow {
    private Context mContext;
    private RecyclerView menuRecyclerView, typeRecyclerView;
    private HomePopTypeAdapter adapter;
    private HomePopLeftAdapter adapterLeft;
    private View contentView;
    private LinearLayout rootView;
    /**
     * Set for the length of a closing animation so that repeated dismiss calls during it are
     * ignored instead of starting more animators.
     */
    private boolean isAnimalRunning = false;
    /**
     * Slide distance in pixels. The hidden position of the inner layout is minus this value.
     */
    private int toYDelta = 200;
    /**
     * Popup height passed to setHeight. The width always matches the parent.
     */
    private int heightY;

    public QuotationDescWindow(Context mContext,HomePopTypeAdapter adapter,HomePopLeftAdapter adapterLeft, int heightY) {
        super(mContext);
        this.mContext = mContext;
        this.adapter = adapter;
        this.adapterLeft = adapterLeft;
        this.heightY = heightY;
        initView();
    }

    //初始化popupwindwo
    private void initView(){

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(heightY);

        contentView = LayoutInflater.from(mContext).inflate(R.layout.home_fg_pop_view, null);
        rootView = contentView.findViewById(R.id.rootView);
        menuRecyclerView =contentView.findViewById(R.id.menu_recycler_view);
        typeRecyclerView = contentView.findViewById(R.id.type_recycler_view);
        // menuRecyclerView is fed adapter, and typeRecyclerView is fed adapterLeft, which the
        // scroll listener below also drives.
        menuRecyclerView.setAdapter(adapter);
        typeRecyclerView.setAdapter(adapterLeft);
        setContentView(contentView);
        // The transparent background, together with outside touch and focus enabled below, lets a
        // tap outside the popup reach the overridden dismiss.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        this.setFocusable(true);
        menuRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on every scroll state change, including idle. The first attached child's
                // adapter position is passed on, so a list that has scrolled to item 3 selects 3
                // on the left. During layout changes this position can be -1, and -1 is passed as
                // it is. Any exception from the cast or the call is dropped so that scrolling
                // carries on.
                if(recyclerView != null && recyclerView.getChildCount()>0) {
                    try {
                        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) recyclerView.getChildAt(0).getLayoutParams();
                        int viewAdapterPosition = layoutParams.getViewAdapterPosition();
                        adapterLeft.selectPostion(viewAdapterPosition);
                    }catch (Exception e){}
                }
            }
        });
    }


    //显示popupwindow
    public void showPopupWindow(View parent,int xOff,int yOff) {
        // A second call while the popup is showing closes it at once through dismissPopup, without
        // the closing animation.
        if (!this.isShowing()) {
            showAsDropDown(parent,xOff,yOff);
            // No callback is passed, so the opening animation leaves isAnimalRunning untouched.
            createAnimation(true, contentView,rootView , null);

        } else {
            dismissPopup();
        }
    }

    // 只关闭popupwindow
    public void dismissPopup(){
        // Calls PopupWindow's own dismiss and bypasses the animated override. This is the path
        // that actually removes the window.
        super.dismiss();
    }

    // 关闭popupWindow并做动画
    @Override
    public void dismiss() {
        // While a closing animation runs, further calls return here.
        if (isAnimalRunning){
            return;
        }
        // The flag is set in the start callback and cleared in the end callback just before the
        // real dismissal. As a result, the window disappears only after the slide-out has
        // finished.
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

    //创建动画
    public void createAnimation(boolean isShow, final View rootView, final View target, final QuotationDescWindow.AnimInterface animInterface) {

        // Showing runs from -200 to 0, and hiding runs from 0 to -200, both over 200 ms.
        float from = isShow ? -toYDelta : 0;
        float to = isShow ? 0 : -toYDelta;
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(200);
        animator.setRepeatCount(0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                // target is the inner LinearLayout that moves. rootView is the whole content view,
                // which fades.
                target.setY(value);

                // The value is divided by the duration of 200, which equals toYDelta here. A value
                // of -200 gives alpha 0, -100 gives 0.5, and 0 gives 1. Alpha stays within 0 to 1
                // only while toYDelta is no larger than the duration.
                float alpha = 1f - Math.abs(value) / animation.getDuration();
                rootView.setAlpha(alpha);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (animInterface != null){
                    animInterface.animStar();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (animInterface != null){
                    animInterface.animEnd();
                }
            }
        });

        animator.start();
    }

    //移动到指定位置
    public void moveToPosition(int position){
        // Requires a LinearLayoutManager on the menu list, or the cast fails. The item at position
        // is placed flush with the top, with offset 0.
        LinearLayoutManager layoutManager = (LinearLayoutManager)menuRecyclerView.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(position,0);
    }

    /**
     * Start and end callbacks that dismiss uses to guard against repeats and then finish closing.
     */
    interface AnimInterface{
        void animStar();
        void animEnd();
    }

}
