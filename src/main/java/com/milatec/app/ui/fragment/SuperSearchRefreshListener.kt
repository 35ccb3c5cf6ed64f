/*
 * Adapts any no-argument function into a SwipeRefreshLayout listener that runs it on each pull.
 */
package com.milatec.app.ui.fragment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class SuperSearchRefreshListener(
    val function: () -> Unit
) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        function()
    }
}
