/*
 * Contract for an error view: a refresh listener to notify, and the view to show.
 */
package com.example.lib_base.ui.commonView.view;

import android.view.View;

public interface HBaseErrorView {

    void setOnErrorRefreshListener(OnErrorRefreshListener listener);

    View getView();

    public static interface OnErrorRefreshListener{
        void onErrorRefresh();
    }
}
