/*
 * Adapts a plain callback to SwipeRefreshLayout's listener, running it on each pull-to-refresh.
 */
package com.milatec.app.ui.fragment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class HomeTabRefreshListener(private val function:()->Unit) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        function()
    }
}
