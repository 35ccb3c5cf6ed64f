/*
 * Fragment counterpart of the activity's refresh helpers. It finds refresh_layout in the content
 * view, toggles its spinner only when needed, and connects pulls to refresh(). Subclasses keep
 * this wiring by calling super.
 */
package com.milatec.app.base.defalut;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.lib_base.ui.fragment.HBaseFragment;
import com.milatec.app.R;

public abstract class BaseFragment extends HBaseFragment {
    /**
     * Returns null when the content view has no refresh_layout, which turns every helper here into
     * a no-op.
     */
    protected SwipeRefreshLayout getRefreshLayout() {
        return (SwipeRefreshLayout) findView(R.id.refresh_layout);
    }

    protected void startRefreshing() {
        if (getRefreshLayout() != null && !getRefreshLayout().isRefreshing()) {
            getRefreshLayout().setRefreshing(true);
        }
    }

    protected void stopRefreshing() {
        if (getRefreshLayout() != null && getRefreshLayout().isRefreshing()) {
            getRefreshLayout().setRefreshing(false);
        }
    }

    /**
     * CallSuper makes lint flag overrides that skip this, since skipping it would leave pulls
     * unhandled.
     */
    @CallSuper
    @Override
    protected void initContentView(View contentView) {
        super.initContentView(contentView);
        if (getRefreshLayout() != null) {
            getRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh();
                }
            });
        }
    }
}
