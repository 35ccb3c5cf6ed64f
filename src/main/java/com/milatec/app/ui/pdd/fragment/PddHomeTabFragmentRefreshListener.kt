/*
 * Adapts a Kotlin function to SwipeRefreshLayout's refresh listener, calling it on each pull and
 * ignoring its result.
 */
package com.milatec.app.ui.pdd.fragment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class PddHomeTabFragmentRefreshListener(private val function: ()->Any?) : SwipeRefreshLayout.OnRefreshListener{
    override fun onRefresh() {
        function()
    }
}
