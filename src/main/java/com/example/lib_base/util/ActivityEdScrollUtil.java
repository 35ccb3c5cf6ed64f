/*
 * Keeps an activity's content above the soft keyboard by resizing the first child of the content
 * frame to the window's visible height whenever a global layout pass changes that height.
 * assistActivity must be called after the content view is set, since the constructor reads child 0
 * of the content frame.
 */
package com.example.lib_base.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class ActivityEdScrollUtil {

    public static void assistActivity(Activity activity) {
        new ActivityEdScrollUtil(activity);
    }

    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always applies a height.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    private ActivityEdScrollUtil(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        // The listener changes the height on these params, and the change takes effect at
        // requestLayout.
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            //可见区域高度变化后，用根视图高度减去现在的可见高度usableHeightNow
            //键盘弹出时可见高度会变小
            //所以rootViewH - usableHeightNow 就等于被遮挡（键盘）的高度
            int rootViewH = mChildOfContent.getRootView().getHeight();
            int heightDifference = rootViewH - usableHeightNow;
            //如果heightDifference > 四分之一的正常高度
            //我们就当他是弹出键盘了
            if (heightDifference > (rootViewH / 4)) {
                //键盘弹起：contentView的高度设为rootViewH减去键盘的高度，即键盘上方的可见高度
                frameLayoutParams.height = rootViewH - heightDifference;
            }else {
                //否则当作键盘已隐藏，让contentView重新占满界面
                frameLayoutParams.height = rootViewH;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Height of the visible window frame in pixels; e.g. if this returns 1200 and the root is
        // 2000 px, the difference 800 exceeds 500, so the content height becomes 1200, while a
        // return of 1900 gives 100 and restores 2000.
        return (r.bottom - r.top);
    }

}
