/*
 * Adapts a no-argument function into a SwipeRefreshLayout listener, calling it once on every
 * refresh gesture.
 */
package com.milatec.app.ui.fragment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class RefreshListenerAdapter(private val function: () -> Unit) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        function()
    }
}
