// Stand-in for UltraViewPager (package com.tmall.ultraviewpager, not served by any registry):
// a FrameLayout around an androidx ViewPager with an infinite loop, timed auto scroll, a dot
// indicator, vertical scrolling and an item ratio, written for what this app calls. Positions
// seen by callers (currentItem, page-change callbacks) are the real page positions.
package com.tmall.ultraviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Wraps an inner ViewPager whose positions are translated for callers: listeners and
 * getCurrentItem get toRealPosition values from the adapter wrapper. While looping, the wrapper
 * repeats the pages LOOP_REPEAT times, and centerPosition keeps the pager near the middle so it
 * can scroll both ways; with 3 pages the count is 1200 and centerPosition(0) gives 600 - 600 % 3 +
 * 0 = 600. dataChanged moves the pager back to that middle copy after a change if it sits within
 * one round of either end. Auto scroll reposts autoScrollTick on the main thread; a finger down or
 * detaching from the window stops it, and lifting the finger or attaching again restarts it. Page
 * selection and data changes ask the indicator to redraw. A positive itemRatio forces an exact
 * height of width times ratio. Vertical mode swaps the touch X and Y and turns pages with a
 * transformer that replaces any set earlier.
 */
public class UltraViewPager extends FrameLayout {

    public enum Orientation {
        HORIZONTAL, VERTICAL
    }

    public enum ScrollMode {
        HORIZONTAL, VERTICAL
    }

    private final PagerView viewPager;
    private UltraViewPagerAdapter pagerAdapter;
    private UltraViewPagerIndicator indicator;
    private ScrollMode scrollMode = ScrollMode.HORIZONTAL;
    private boolean infiniteLoop;
    private double itemRatio = Double.NaN;
    private ViewPager.OnPageChangeListener pageChangeListener;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int autoScrollInterval;
    private boolean touching;
    private final Runnable autoScrollTick = new Runnable() {
        @Override
        public void run() {
            // A pager that is not on screen stops; attaching it again restarts the timer.
            if (autoScrollInterval <= 0 || !isAttachedToWindow()) return;
            if (!touching) scrollNextPage();
            handler.postDelayed(this, autoScrollInterval);
        }
    };

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged();
        }
    };

    public UltraViewPager(Context context) {
        this(context, null);
    }

    public UltraViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UltraViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new PagerView(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(toReal(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (indicator != null) indicator.pageChanged();
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(toReal(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    // ---- adapter ----

    /** Sets the app's adapter (wrapped in an UltraViewPagerAdapter unless it is one). */
    public void setAdapter(PagerAdapter adapter) {
        if (pagerAdapter != null) {
            pagerAdapter.unregisterDataSetObserver(dataObserver);
        }
        if (adapter == null) {
            pagerAdapter = null;
            viewPager.setAdapter(null);
        } else {
            pagerAdapter = adapter instanceof UltraViewPagerAdapter
                    ? (UltraViewPagerAdapter) adapter : new UltraViewPagerAdapter(adapter);
            pagerAdapter.setInfiniteLoop(infiniteLoop);
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.registerDataSetObserver(dataObserver);
            if (pagerAdapter.isLooping()) {
                viewPager.setCurrentItem(centerPosition(0), false);
            }
        }
        if (indicator != null) indicator.pageChanged();
    }

    /** The app's adapter, as given to setAdapter (unwrapped). */
    public PagerAdapter getAdapter() {
        if (pagerAdapter == null) return null;
        PagerAdapter inner = pagerAdapter.getAdapter();
        return inner != null ? inner : pagerAdapter;
    }

    /** The number of the app's pages. */
    public int getRealCount() {
        return pagerAdapter == null ? 0 : pagerAdapter.getRealCount();
    }

    /** Reads the adapter's data again and makes every page anew. */
    public void refresh() {
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private void dataChanged() {
        // The ViewPager has already taken the new count; keep a looping pager away from its ends.
        if (pagerAdapter != null && pagerAdapter.isLooping()) {
            int real = pagerAdapter.getRealCount();
            int position = viewPager.getCurrentItem();
            if (position < real || position >= pagerAdapter.getCount() - real) {
                viewPager.setCurrentItem(centerPosition(position % real), false);
            }
        }
        if (indicator != null) indicator.pageChanged();
    }

    private int centerPosition(int realPosition) {
        int real = pagerAdapter.getRealCount();
        int middle = pagerAdapter.getCount() / 2;
        return middle - middle % real + realPosition;
    }

    private int toReal(int position) {
        return pagerAdapter == null ? position : pagerAdapter.toRealPosition(position);
    }

    // ---- current page ----

    /** The real position of the page on screen. */
    public int getCurrentItem() {
        return toReal(viewPager.getCurrentItem());
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /** Moves to the real position item (the nearest copy of it while looping). */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (pagerAdapter != null && pagerAdapter.isLooping()) {
            int real = pagerAdapter.getRealCount();
            int position = viewPager.getCurrentItem();
            viewPager.setCurrentItem(position - position % real + item % real, smoothScroll);
        } else {
            viewPager.setCurrentItem(item, smoothScroll);
        }
    }

    /** Goes one page on; at the last page it wraps to the first. Returns false with under 2 pages. */
    public boolean scrollNextPage() {
        if (pagerAdapter == null || pagerAdapter.getRealCount() < 2) return false;
        int position = viewPager.getCurrentItem();
        if (pagerAdapter.isLooping()) {
            if (position + 1 >= pagerAdapter.getCount()) {
                position = centerPosition(toReal(position));
                viewPager.setCurrentItem(position, false);
            }
            viewPager.setCurrentItem(position + 1, true);
        } else {
            viewPager.setCurrentItem(position + 1 < pagerAdapter.getCount() ? position + 1 : 0, true);
        }
        return true;
    }

    /** Goes one page back; at the first page it wraps to the last. Returns false with under 2 pages. */
    public boolean scrollLastPage() {
        if (pagerAdapter == null || pagerAdapter.getRealCount() < 2) return false;
        int position = viewPager.getCurrentItem();
        if (pagerAdapter.isLooping()) {
            if (position == 0) {
                position = centerPosition(0);
                viewPager.setCurrentItem(position, false);
            }
            viewPager.setCurrentItem(position - 1, true);
        } else {
            viewPager.setCurrentItem(position > 0 ? position - 1 : pagerAdapter.getCount() - 1, true);
        }
        return true;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    // ---- modes ----

    public void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
        if (pagerAdapter != null) {
            int current = getCurrentItem();
            // The adapter's change notice comes back through dataObserver.
            pagerAdapter.setInfiniteLoop(infiniteLoop);
            if (pagerAdapter.isLooping()) {
                viewPager.setCurrentItem(centerPosition(current), false);
            } else if (viewPager.getCurrentItem() != current) {
                viewPager.setCurrentItem(current, false);
            }
        }
    }

    public boolean isInfiniteLoop() {
        return infiniteLoop;
    }

    public void setScrollMode(ScrollMode scrollMode) {
        this.scrollMode = scrollMode == null ? ScrollMode.HORIZONTAL : scrollMode;
        viewPager.setVertical(this.scrollMode == ScrollMode.VERTICAL);
    }

    public ScrollMode getScrollMode() {
        return scrollMode;
    }

    /** Height = width * ratio when the width is known; NaN or <= 0 turns it off. */
    public void setItemRatio(double ratio) {
        itemRatio = ratio;
        requestLayout();
    }

    public void setOffscreenPageLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
    }

    public void setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(reverseDrawingOrder, transformer);
    }

    // ---- auto scroll ----

    /** Advances one page every intervalInMillis ms while the pager is on screen. */
    public void setAutoScroll(int intervalInMillis) {
        autoScrollInterval = intervalInMillis;
        restartAutoScroll();
    }

    public void disableAutoScroll() {
        autoScrollInterval = 0;
        handler.removeCallbacks(autoScrollTick);
    }

    private void restartAutoScroll() {
        handler.removeCallbacks(autoScrollTick);
        if (autoScrollInterval > 0 && isAttachedToWindow()) {
            handler.postDelayed(autoScrollTick, autoScrollInterval);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoScrollTick);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The timer waits while a finger is down and starts over when it lifts.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
            handler.removeCallbacks(autoScrollTick);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            restartAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    // ---- indicator ----

    /** Makes a new indicator (replacing any earlier one); build() shows it. */
    public IUltraIndicatorBuilder initIndicator() {
        disableIndicator();
        indicator = new UltraViewPagerIndicator(getContext(), this);
        return indicator;
    }

    public IUltraIndicatorBuilder getIndicator() {
        return indicator;
    }

    public void disableIndicator() {
        if (indicator != null && indicator.getParent() == this) {
            removeView(indicator);
        }
        indicator = null;
    }

    void attachIndicator(UltraViewPagerIndicator view, LayoutParams lp) {
        if (view.getParent() == this) {
            view.setLayoutParams(lp);
        } else {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, lp);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!Double.isNaN(itemRatio) && itemRatio > 0
                && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width * itemRatio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** The inner ViewPager; in vertical mode it turns its pages and swaps the touch axes. */
    static class PagerView extends ViewPager {
        private boolean vertical;

        PagerView(Context context) {
            super(context);
        }

        void setVertical(boolean vertical) {
            this.vertical = vertical;
            if (vertical) {
                setOverScrollMode(OVER_SCROLL_NEVER);
                setPageTransformer(true, new PageTransformer() {
                    @Override
                    public void transformPage(View page, float position) {
                        page.setAlpha(position < -1 || position > 1 ? 0f : 1f);
                        page.setTranslationX(page.getWidth() * -position);
                        page.setTranslationY(position * page.getHeight());
                    }
                });
            } else {
                setPageTransformer(false, null);
            }
        }

        private MotionEvent swapXY(MotionEvent ev) {
            float width = getWidth();
            float height = getHeight();
            if (width > 0 && height > 0) {
                ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
            }
            return ev;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (!vertical) return super.onInterceptTouchEvent(ev);
            boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
            swapXY(ev);
            return intercepted;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!vertical) return super.onTouchEvent(ev);
            return super.onTouchEvent(swapXY(ev));
        }
    }
}
