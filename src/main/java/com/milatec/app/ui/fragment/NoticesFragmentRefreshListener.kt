/*
 * Adapts a no-argument Kotlin function to SwipeRefreshLayout's listener, so each pull-to-refresh
 * invokes it once.
 */
package com.milatec.app.ui.fragment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class NoticesFragmentRefreshListener(private val function: Function0<Unit>) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        function.invoke()
    }
}
