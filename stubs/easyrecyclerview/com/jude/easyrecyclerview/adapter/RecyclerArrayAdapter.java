// Stand-in for com.jude:easyrecyclerview (not served by any registry): an array-backed
// RecyclerView adapter with header and footer views and a load-more row at the end
// (more / no-more / error), written for what this app calls.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps data items in a list between header and footer ItemViews, with one optional event row last
 * whose more, no-more or error view follows EventFooter's state. getItemViewType gives each header
 * or footer a negative type built from an identity-map id, and onCreateViewHolder maps that type
 * back to the ItemView; data rows go to the subclass's OnCreateViewHolder and OnBindViewHolder.
 * Each data change first updates EventFooter through dataAdded or reset, then notifies the
 * RecyclerView.
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /** A header or footer row: the view is made once per holder and bound on each bind. */
    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View headerView);
    }

    /** The more row: onMoreShow when it comes into view, onMoreClick when tapped. */
    public interface OnMoreListener {
        void onMoreShow();

        void onMoreClick();
    }

    public interface OnNoMoreListener {
        void onNoMoreShow();

        void onNoMoreClick();
    }

    public interface OnErrorListener {
        void onErrorShow();

        void onErrorClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(int position);
    }

    private static final int HEADER_TYPE_BASE = -1_000_000;
    private static final int FOOTER_TYPE_BASE = -2_000_000;
    private static final int EVENT_TYPE = -3_000_000;

    private final List<T> mObjects = new ArrayList<>();
    private final ArrayList<ItemView> headers = new ArrayList<>();
    private final ArrayList<ItemView> footers = new ArrayList<>();
    private final Map<ItemView, Integer> itemViewIds = new IdentityHashMap<>();
    private int nextItemViewId = 0;
    private final Object mLock = new Object();
    private final Context mContext;
    private EventFooter eventFooter;
    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;

    public RecyclerArrayAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /** Creates the holder for a data row of the given type (from getViewType). */
    public abstract BaseViewHolder<?> OnCreateViewHolder(ViewGroup parent, int viewType);

    /** The view type of the data item at position; 0 unless overridden. */
    public int getViewType(int position) {
        return 0;
    }

    @SuppressWarnings("unchecked")
    public void OnBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(getItem(position));
    }

    // ---- headers and footers ----

    public void addHeader(ItemView view) {
        if (view == null) throw new NullPointerException("ItemView can't be null");
        headers.add(view);
        notifyItemInserted(headers.size() - 1);
    }

    public void addFooter(ItemView view) {
        if (view == null) throw new NullPointerException("ItemView can't be null");
        footers.add(view);
        notifyItemInserted(getHeaderCount() + getCount() + footers.size() - 1);
    }

    public void removeHeader(ItemView view) {
        int position = headers.indexOf(view);
        if (position < 0) return;
        headers.remove(position);
        notifyItemRemoved(position);
    }

    public void removeFooter(ItemView view) {
        int index = footers.indexOf(view);
        if (index < 0) return;
        footers.remove(index);
        notifyItemRemoved(getHeaderCount() + getCount() + index);
    }

    public void removeAllHeader() {
        int count = headers.size();
        headers.clear();
        notifyItemRangeRemoved(0, count);
    }

    public void removeAllFooter() {
        int count = footers.size();
        footers.clear();
        notifyItemRangeRemoved(getHeaderCount() + getCount(), count);
    }

    public int getHeaderCount() {
        return headers.size();
    }

    /**
     * This stub keeps the event row out of the footer list, so it is not counted here; the library
     * adds its event footer through addFooter, so there it is counted.
     */
    public int getFooterCount() {
        return footers.size();
    }

    public ItemView getHeader(int index) {
        return headers.get(index);
    }

    public ItemView getFooter(int index) {
        return footers.get(index);
    }

    // ---- more / no more / error row ----

    private EventFooter events() {
        if (eventFooter == null) {
            eventFooter = new EventFooter();
            notifyItemInserted(getItemCount() - 1);
        }
        return eventFooter;
    }

    public void setMore(@LayoutRes int res, OnMoreListener listener) {
        EventFooter events = events();
        events.moreRes = res;
        events.moreView = null;
        events.moreListener = listener;
    }

    public void setMore(View view, OnMoreListener listener) {
        EventFooter events = events();
        events.moreView = view;
        events.moreRes = 0;
        events.moreListener = listener;
    }

    public void setNoMore(@LayoutRes int res) {
        setNoMore(res, null);
    }

    public void setNoMore(@LayoutRes int res, OnNoMoreListener listener) {
        EventFooter events = events();
        events.noMoreRes = res;
        events.noMoreView = null;
        events.noMoreListener = listener;
    }

    public void setNoMore(View view) {
        setNoMore(view, null);
    }

    public void setNoMore(View view, OnNoMoreListener listener) {
        EventFooter events = events();
        events.noMoreView = view;
        events.noMoreRes = 0;
        events.noMoreListener = listener;
    }

    public void setError(@LayoutRes int res) {
        setError(res, null);
    }

    public void setError(@LayoutRes int res, OnErrorListener listener) {
        EventFooter events = events();
        events.errorRes = res;
        events.errorView = null;
        events.errorListener = listener;
    }

    public void setError(View view) {
        setError(view, null);
    }

    public void setError(View view, OnErrorListener listener) {
        EventFooter events = events();
        events.errorView = view;
        events.errorRes = 0;
        events.errorListener = listener;
    }

    /** Shows the no-more row: loading stops until data is added again or resumeMore. */
    public void stopMore() {
        // If no setMore, setNoMore or setError has created the event row, this stub makes
        // stopMore, pauseMore and resumeMore do nothing, whereas the library throws a
        // NullPointerException asking for the load-more setup first.
        if (eventFooter != null) eventFooter.setState(EventFooter.NO_MORE);
    }

    /** Shows the error row: loading pauses until resumeMore or new data. */
    public void pauseMore() {
        if (eventFooter != null) eventFooter.setState(EventFooter.ERROR);
    }

    /** Shows the more row again; onMoreShow fires again if it is in view. */
    public void resumeMore() {
        if (eventFooter != null) {
            eventFooter.loading = false;
            eventFooter.setState(EventFooter.MORE);
            eventFooter.showIfAttached();
        }
    }

    // ---- data ----

    public void add(T object) {
        synchronized (mLock) {
            mObjects.add(object);
        }
        dataAdded(1);
    }

    public void addAll(Collection<? extends T> collection) {
        int count = 0;
        if (collection != null) {
            synchronized (mLock) {
                mObjects.addAll(collection);
            }
            count = collection.size();
        }
        dataAdded(count);
    }

    public void addAll(T[] items) {
        int count = 0;
        if (items != null) {
            synchronized (mLock) {
                Collections.addAll(mObjects, items);
            }
            count = items.length;
        }
        dataAdded(count);
    }

    public void insert(T object, int index) {
        synchronized (mLock) {
            mObjects.add(index, object);
        }
        dataAdded(1);
    }

    public void insertAll(Collection<? extends T> collection, int index) {
        int count = collection == null ? 0 : collection.size();
        if (collection != null) {
            synchronized (mLock) {
                mObjects.addAll(index, collection);
            }
        }
        dataAdded(count);
    }

    public void update(T object, int position) {
        synchronized (mLock) {
            mObjects.set(position, object);
        }
        notifyItemChanged(getHeaderCount() + position);
    }

    public void remove(T object) {
        int position;
        synchronized (mLock) {
            position = mObjects.indexOf(object);
            if (position >= 0) mObjects.remove(position);
        }
        if (position >= 0) notifyItemRemoved(getHeaderCount() + position);
    }

    public void remove(int position) {
        synchronized (mLock) {
            mObjects.remove(position);
        }
        notifyItemRemoved(getHeaderCount() + position);
    }

    public void clear() {
        synchronized (mLock) {
            mObjects.clear();
        }
        if (eventFooter != null) eventFooter.reset();
        notifyDataSetChanged();
    }

    public void sort(Comparator<? super T> comparator) {
        synchronized (mLock) {
            Collections.sort(mObjects, comparator);
        }
        notifyDataSetChanged();
    }

    private void dataAdded(int count) {
        if (eventFooter != null) eventFooter.dataAdded(count);
        notifyDataSetChanged();
    }

    /** A copy of the data items. */
    public List<T> getAllData() {
        synchronized (mLock) {
            return new ArrayList<>(mObjects);
        }
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    public int getPosition(T item) {
        return mObjects.indexOf(item);
    }

    /** The number of data items (headers, footers and the more row not counted). */
    public int getCount() {
        return mObjects.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    /** For a GridLayoutManager: headers, footers and the more row take the full width. */
    public GridSpanSizeLookup obtainGridSpanSizeLookUp(int maxCount) {
        return new GridSpanSizeLookup(maxCount);
    }

    public class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        private final int maxCount;

        public GridSpanSizeLookup(int maxCount) {
            this.maxCount = maxCount;
        }

        @Override
        public int getSpanSize(int position) {
            int dataIndex = position - getHeaderCount();
            return dataIndex >= 0 && dataIndex < getCount() ? 1 : maxCount;
        }
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        return headers.size() + mObjects.size() + footers.size() + (eventFooter == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return HEADER_TYPE_BASE - idOf(headers.get(position));
        }
        int index = position - headers.size();
        if (index < mObjects.size()) {
            return getViewType(index);
        }
        index -= mObjects.size();
        if (index < footers.size()) {
            return FOOTER_TYPE_BASE - idOf(footers.get(index));
        }
        return EVENT_TYPE;
    }

    private int idOf(ItemView view) {
        Integer id = itemViewIds.get(view);
        if (id == null) {
            id = nextItemViewId++;
            itemViewIds.put(view, id);
        }
        return id;
    }

    private ItemView itemViewOfType(int viewType) {
        int id;
        if (viewType <= HEADER_TYPE_BASE && viewType > FOOTER_TYPE_BASE) {
            id = HEADER_TYPE_BASE - viewType;
        } else if (viewType <= FOOTER_TYPE_BASE && viewType > EVENT_TYPE) {
            id = FOOTER_TYPE_BASE - viewType;
        } else {
            return null;
        }
        for (Map.Entry<ItemView, Integer> entry : itemViewIds.entrySet()) {
            if (entry.getValue() == id) return entry.getKey();
        }
        return null;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == EVENT_TYPE) {
            view = new FrameLayout(parent.getContext());
        } else {
            ItemView itemView = itemViewOfType(viewType);
            if (itemView == null) {
                return OnCreateViewHolder(parent, viewType);
            }
            view = itemView.onCreateView(parent);
            // Callers may hand back the same view every time; it can sit in one row only.
            ViewParent oldParent = view.getParent();
            if (oldParent instanceof ViewGroup) {
                ((ViewGroup) oldParent).removeView(view);
            }
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int width = lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.width;
        int height = lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height;
        if (parent instanceof RecyclerView
                && ((RecyclerView) parent).getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager.LayoutParams full = new StaggeredGridLayoutManager.LayoutParams(width, height);
            full.setFullSpan(true);
            view.setLayoutParams(full);
        } else if (lp == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(width, height));
        }
        return new BaseViewHolder<Object>(view);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        holder.mOwnerAdapter = this;
        if (position < headers.size()) {
            headers.get(position).onBindView(holder.itemView);
            return;
        }
        int index = position - headers.size();
        if (index < mObjects.size()) {
            holder.boundDataPosition = index;
            if (mItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int dataPosition = holder.getDataPosition();
                        if (mItemClickListener != null && dataPosition >= 0 && dataPosition < getCount()) {
                            mItemClickListener.onItemClick(dataPosition);
                        }
                    }
                });
            }
            if (mItemLongClickListener != null) {
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int dataPosition = holder.getDataPosition();
                        return mItemLongClickListener != null && dataPosition >= 0 && dataPosition < getCount()
                                && mItemLongClickListener.onItemLongClick(dataPosition);
                    }
                });
            }
            OnBindViewHolder(holder, index);
            return;
        }
        index -= mObjects.size();
        if (index < footers.size()) {
            footers.get(index).onBindView(holder.itemView);
            return;
        }
        if (eventFooter != null) {
            eventFooter.bind((FrameLayout) holder.itemView);
        }
    }

    /**
     * The last row: shows the more, no-more or error view for its state, or nothing. The more
     * listener is told (posted, never inside a layout pass) when the more row is bound.
     */
    private class EventFooter {
        static final int HIDE = 0;
        static final int MORE = 1;
        static final int NO_MORE = 2;
        static final int ERROR = 3;

        int moreRes, noMoreRes, errorRes;
        View moreView, noMoreView, errorView;
        OnMoreListener moreListener;
        OnNoMoreListener noMoreListener;
        OnErrorListener errorListener;

        int state = HIDE;
        /** onMoreShow was sent and no data or state change has answered it yet. */
        boolean loading;
        /** Bumped on clear, so a posted onMoreShow from before the clear is dropped. */
        int generation;
        FrameLayout container;
        final Handler handler = new Handler(Looper.getMainLooper());

        void reset() {
            generation++;
            loading = false;
            setState(HIDE);
        }

        void dataAdded(int count) {
            loading = false;
            if (moreListener != null) {
                setState(count == 0 ? NO_MORE : MORE);
            } else if (noMoreRes != 0 || noMoreView != null) {
                setState(NO_MORE);
            }
        }

        void setState(int newState) {
            if (newState != MORE) loading = false;
            state = newState;
            if (container != null) render(container);
        }

        void bind(FrameLayout target) {
            container = target;
            render(target);
            notifyShown();
        }

        void showIfAttached() {
            if (container != null && container.isAttachedToWindow()) notifyShown();
        }

        private void notifyShown() {
            final int shownState = state;
            if (shownState == MORE) {
                if (moreListener == null || loading) return;
                loading = true;
            } else if (!(shownState == NO_MORE && noMoreListener != null)
                    && !(shownState == ERROR && errorListener != null)) {
                return;
            }
            final int postedGeneration = generation;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (postedGeneration != generation || state != shownState) return;
                    if (shownState == MORE && moreListener != null) {
                        moreListener.onMoreShow();
                    } else if (shownState == NO_MORE && noMoreListener != null) {
                        noMoreListener.onNoMoreShow();
                    } else if (shownState == ERROR && errorListener != null) {
                        errorListener.onErrorShow();
                    }
                }
            });
        }

        private void render(FrameLayout target) {
            View view = null;
            switch (state) {
                case MORE:
                    view = moreView = obtain(target, moreView, moreRes);
                    break;
                case NO_MORE:
                    view = noMoreView = obtain(target, noMoreView, noMoreRes);
                    break;
                case ERROR:
                    view = errorView = obtain(target, errorView, errorRes);
                    break;
                default:
                    break;
            }
            if (target.getChildCount() == 1 && target.getChildAt(0) == view) return;
            target.removeAllViews();
            if (view == null) return;
            ViewParent oldParent = view.getParent();
            if (oldParent instanceof ViewGroup) {
                ((ViewGroup) oldParent).removeView(view);
            }
            target.addView(view);
            final int shownState = state;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shownState == MORE && moreListener != null) {
                        moreListener.onMoreClick();
                    } else if (shownState == NO_MORE && noMoreListener != null) {
                        noMoreListener.onNoMoreClick();
                    } else if (shownState == ERROR && errorListener != null) {
                        errorListener.onErrorClick();
                    }
                }
            });
        }

        private View obtain(FrameLayout target, View view, int res) {
            if (view != null || res == 0) return view;
            return LayoutInflater.from(target.getContext()).inflate(res, target, false);
        }
    }
}
