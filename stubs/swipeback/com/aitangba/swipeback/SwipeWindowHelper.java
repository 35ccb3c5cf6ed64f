// Stand-in for com.aitangba:swipeback (not served by any registry): swipe right from the left
// edge to close the activity. The content follows the finger; letting go past a third of the width
// (or with a fast fling) finishes the activity, otherwise the content slides back.
package com.aitangba.swipeback;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Turns a rightward drag that starts within 20 dp of the left edge into finishing the window's
 * activity, if canSwipe allows it. processTouchEvent drops the gesture if the move turns vertical
 * first. Past the touch slop it sends the views one ACTION_CANCEL and shifts the content by the
 * drag distance. On ACTION_UP the activity finishes if the drag passed a third of the content
 * width or the speed tops 1000 dp per second; otherwise the content slides back in 150 ms.
 */
public class SwipeWindowHelper {
    private static final float EDGE_DP = 20f;
    private static final float FLING_DP_PER_SECOND = 1000f;

    private final Window window;
    private final int touchSlop;
    private final float density;
    private boolean tracking;
    private boolean dragging;
    private float downX;
    private float downY;
    private VelocityTracker velocityTracker;

    public SwipeWindowHelper(Window window) {
        this.window = window;
        Context context = window.getContext();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        density = context.getResources().getDisplayMetrics().density;
    }

    /** Returns true when the event belongs to a swipe-back and must not reach the views. */
    public boolean processTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                reset();
                tracking = ev.getX() <= EDGE_DP * density && canSwipe();
                downX = ev.getX();
                downY = ev.getY();
                if (tracking) {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(ev);
                }
                return false;
            case MotionEvent.ACTION_MOVE: {
                if (!tracking) return false;
                velocityTracker.addMovement(ev);
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (!dragging) {
                    if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                        // A vertical move is not a swipe-back.
                        reset();
                        return false;
                    }
                    if (dx <= touchSlop) return false;
                    dragging = true;
                    cancelChildren(ev);
                }
                View content = content();
                if (content != null) content.setTranslationX(Math.max(0f, dx));
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (!dragging) {
                    reset();
                    return false;
                }
                velocityTracker.addMovement(ev);
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                float dx = ev.getX() - downX;
                View content = content();
                int width = content == null ? 0 : content.getWidth();
                boolean close = ev.getActionMasked() == MotionEvent.ACTION_UP
                        && (dx > width / 3f || velocity > FLING_DP_PER_SECOND * density);
                reset();
                if (close) {
                    Activity activity = activity();
                    if (activity != null && !activity.isFinishing()) {
                        activity.finish();
                        activity.overridePendingTransition(0, 0);
                    }
                } else if (content != null) {
                    content.animate().translationX(0f).setDuration(150).start();
                }
                return true;
            }
            default:
                return dragging;
        }
    }

    /** Only an activity with one below it (when the stack is kept) can be swiped away. */
    private boolean canSwipe() {
        Activity activity = activity();
        if (activity == null) return false;
        return !ActivityLifecycleHelper.isTracking()
                || ActivityLifecycleHelper.getPreviousActivity(activity) != null;
    }

    private void cancelChildren(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        window.superDispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private View content() {
        View decor = window.peekDecorView();
        if (decor instanceof ViewGroup && ((ViewGroup) decor).getChildCount() > 0) {
            return ((ViewGroup) decor).getChildAt(0);
        }
        return decor;
    }

    private Activity activity() {
        Context context = window.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void reset() {
        tracking = false;
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
