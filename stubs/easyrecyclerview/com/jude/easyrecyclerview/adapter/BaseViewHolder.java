// Stand-in for com.jude:easyrecyclerview (not served by any registry): the view holder that
// RecyclerArrayAdapter binds; subclasses override setData(M).
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder<M> extends RecyclerView.ViewHolder {
    /** The adapter that bound this holder last, set by RecyclerArrayAdapter. */
    RecyclerArrayAdapter<?> mOwnerAdapter;
    /** The data position at the last bind, used while the adapter position is pending. */
    int boundDataPosition = RecyclerView.NO_POSITION;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(ViewGroup parent, @LayoutRes int res) {
        super(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));
    }

    /** Called by the adapter with the item at this row. */
    public void setData(M data) {
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(@IdRes int id) {
        return (T) itemView.findViewById(id);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    /** The position of this row among the adapter's data items (headers not counted). */
    public int getDataPosition() {
        int position = getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return boundDataPosition;
        }
        return mOwnerAdapter == null ? position : position - mOwnerAdapter.getHeaderCount();
    }

    /** The adapter that bound this holder last (null before the first bind). */
    public RecyclerView.Adapter getOwnerAdapter() {
        return mOwnerAdapter;
    }
}
