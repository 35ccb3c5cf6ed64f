// Stand-in for UltraViewPager (package com.tmall.ultraviewpager, not served by any registry):
// wraps the app's PagerAdapter; with the infinite loop on it repeats the pages many times so the
// pager can scroll on in both directions, mapping each page back to its real position.
package com.tmall.ultraviewpager;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class UltraViewPagerAdapter extends PagerAdapter {
    /** How many times the real pages repeat while the infinite loop is on. */
    static final int LOOP_REPEAT = 400;

    private final PagerAdapter adapter;
    private boolean infiniteLoop;

    public UltraViewPagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            // A change of the app's adapter is a change of this one.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        if (this.infiniteLoop != infiniteLoop) {
            this.infiniteLoop = infiniteLoop;
            notifyDataSetChanged();
        }
    }

    public boolean isInfiniteLoop() {
        return infiniteLoop;
    }

    /** The number of the app's pages. */
    public int getRealCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    /** True when the pages repeat (the infinite loop is on and there is more than one page). */
    boolean isLooping() {
        return infiniteLoop && getRealCount() > 1;
    }

    /** The real position of a pager position. */
    public int toRealPosition(int position) {
        int real = getRealCount();
        return real <= 0 ? position : position % real;
    }

    @Override
    public int getCount() {
        int real = getRealCount();
        return isLooping() ? real * LOOP_REPEAT : real;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return adapter.instantiateItem(container, toRealPosition(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        adapter.destroyItem(container, toRealPosition(position), object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        adapter.setPrimaryItem(container, toRealPosition(position), object);
    }

    /** Every page is made again on a data change, so new data always shows. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return adapter.getPageTitle(toRealPosition(position));
    }

    @Override
    public float getPageWidth(int position) {
        return adapter.getPageWidth(toRealPosition(position));
    }

    @Override
    public Parcelable saveState() {
        return adapter == null ? null : adapter.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (adapter != null) adapter.restoreState(state, loader);
    }
}
