/*
 * Keeps its pages in a list that backs the ViewPager adapter, and cycles them with one Runnable
 * posted on this view's own queue. Each run moves one page and posts itself again, so removing
 * that Runnable ends the chain. notifyData() cancels before it posts, so repeated calls keep a
 * single chain.
 */
package com.milatec.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner that shows its pages one at a time and moves to the next one every few seconds.
 * Pages are given with addView(page); notifyData() shows them and starts cycling, cancel() stops
 * it, clearView() drops all pages.
 */
public class AutoCycleView extends FrameLayout {

    private static final long CYCLE_MILLIS = 3000;

    private final List<View> pages = new ArrayList<>();
    private final ViewPager pager;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With zero or one page the chain ends without posting again, and only notifyData()
            // starts it again.
            if (pages.size() > 1) {
                // With 3 pages at index 2, (2 + 1) % 3 = 0, so the banner wraps back to the first
                // page with a smooth scroll.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size(), true);
                postDelayed(this, CYCLE_MILLIS);
            }
        }
    };

    public AutoCycleView(Context context) {
        this(context, null);
    }

    public AutoCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = pages.get(position);
                // A view can have only one parent, so a page still attached elsewhere is detached
                // first; without this, addView would throw IllegalStateException.
                if (page.getParent() != null) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                container.addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE makes notifyDataSetChanged rebuild every page, so cleared or newly
                // added pages show instead of stale ones.
                return POSITION_NONE;
            }
        });
        super.addView(pager, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Adds a page; it shows after notifyData(). */
    @Override
    public void addView(View child) {
        pages.add(child);
    }

    /** Shows the pages added so far and starts cycling through them. */
    public void notifyData() {
        PagerAdapter adapter = pager.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        cancel();
        postDelayed(next, CYCLE_MILLIS);
    }

    /** Stops cycling. */
    public void cancel() {
        removeCallbacks(next);
    }

    /** Drops every page. */
    public void clearView() {
        cancel();
        pages.clear();
        PagerAdapter adapter = pager.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, the posted Runnable could keep posting itself after the view leaves the
        // window.
        cancel();
        super.onDetachedFromWindow();
    }

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
