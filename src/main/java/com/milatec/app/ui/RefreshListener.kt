/*
 * Adapts a plain lambda to SwipeRefreshLayout's listener and runs it on each pull.
 */
package com.milatec.app.ui

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class RefreshListener(private val function:()->Unit):SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        function()

    }
}
