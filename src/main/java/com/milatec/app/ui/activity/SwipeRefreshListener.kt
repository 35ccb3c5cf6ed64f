/*
 * Adapts a plain function to a swipe-to-refresh listener, calling it on each pull.
 */
package com.milatec.app.ui.activity

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class SwipeRefreshListener(private val function: () -> Unit) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        function.invoke()
    }
}
