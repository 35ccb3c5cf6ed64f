// Stand-in for com.zhy:flowlayout-lib (not served by any registry): a FlowLayout filled from a
// TagAdapter. A tap toggles a tag's selection (at most maxSelectCount tags, -1 for no limit; with 1
// a tap moves the selection) and reports it to the adapter's onSelected / unSelected.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Wraps each adapter view in a TagView that takes the adapter view's layout params, or a 5 dp
 * margin on every side when it has none, and gets a click handler. A tap toggles that position in
 * the selection set, then the adapter, the select listener and the tag-click listener are told.
 */
public class TagFlowLayout extends FlowLayout {
    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter mTagAdapter;
    private int mSelectedMax = -1;
    private final Set<Integer> mSelectedView = new LinkedHashSet<>();
    private OnSelectListener mOnSelectListener;
    private OnTagClickListener mOnTagClickListener;
    private final TagAdapter.OnDataChangedListener mDataChangedListener = new TagAdapter.OnDataChangedListener() {
        @Override
        public void onChanged() {
            rebuildTags();
        }
    };

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("max_select".equals(attrs.getAttributeName(i))) {
                    mSelectedMax = attrs.getAttributeIntValue(i, -1);
                }
            }
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setMaxSelectCount(int count) {
        mSelectedMax = count;
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(mSelectedView);
    }

    public TagAdapter getAdapter() {
        return mTagAdapter;
    }

    public void setAdapter(TagAdapter adapter) {
        if (mTagAdapter != null && mTagAdapter != adapter) {
            mTagAdapter.setOnDataChangedListener(null);
        }
        mTagAdapter = adapter;
        if (adapter != null) {
            adapter.setOnDataChangedListener(mDataChangedListener);
        }
        rebuildTags();
    }

    /**
     * This stub only clears the selection here; it does not preselect tags the way the library
     * does through TagAdapter.setSelected and setSelectedList.
     */
    private void rebuildTags() {
        mSelectedView.clear();
        removeAllViews();
        TagAdapter adapter = mTagAdapter;
        if (adapter == null) return;
        int defaultMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f,
                getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            @SuppressWarnings("unchecked")
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            final TagView container = new TagView(getContext());
            ViewGroup.LayoutParams lp = tagView.getLayoutParams();
            if (lp != null) {
                container.setLayoutParams(generateLayoutParams(lp));
            } else {
                MarginLayoutParams margins = new MarginLayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                margins.setMargins(defaultMargin, defaultMargin, defaultMargin, defaultMargin);
                container.setLayoutParams(margins);
            }
            tagView.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            tagView.setDuplicateParentStateEnabled(true);
            container.addView(tagView);
            addView(container);
            final int position = i;
            container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagTapped(container, position);
                }
            });
        }
    }

    private void onTagTapped(TagView container, int position) {
        TagAdapter adapter = mTagAdapter;
        if (adapter == null) return;
        if (container.isChecked()) {
            container.setChecked(false);
            mSelectedView.remove(position);
            adapter.unSelected(position, container.getTagView());
        } else if (mSelectedMax == 1 && mSelectedView.size() == 1) {
            Integer previous = mSelectedView.iterator().next();
            mSelectedView.clear();
            View previousView = getChildAt(previous);
            if (previousView instanceof TagView) {
                ((TagView) previousView).setChecked(false);
                adapter.unSelected(previous, ((TagView) previousView).getTagView());
            }
            select(adapter, container, position);
        } else if (mSelectedMax < 0 || mSelectedView.size() < mSelectedMax) {
            select(adapter, container, position);
        }
        // The adapter callbacks may have rebuilt the tags (notifyDataChanged); report what is left.
        if (mOnSelectListener != null) {
            mOnSelectListener.onSelected(new HashSet<>(mSelectedView));
        }
        if (mOnTagClickListener != null) {
            mOnTagClickListener.onTagClick(container, position, this);
        }
    }

    private void select(TagAdapter adapter, TagView container, int position) {
        container.setChecked(true);
        mSelectedView.add(position);
        adapter.onSelected(position, container.getTagView());
    }
}
