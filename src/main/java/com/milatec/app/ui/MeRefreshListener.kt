/*
 * Wraps a plain function as a SwipeRefreshLayout refresh listener, calling it on each pull.
 */
package com.milatec.app.ui

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

internal class MeRefreshListener(
    private val function: () -> Unit
) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() = function()
}
