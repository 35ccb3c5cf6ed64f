/*
 * Builds a fresh HomeOneAdapter for HomeTabOneFragment on each invoke. It wires item clicks, the
 * no-more and load-more footers, and the fragment's header view into the adapter, using new
 * listener objects every time.
 */
package com.milatec.app.ui.fragment

import com.milatec.app.R
import com.milatec.app.ui.adapter.HomeOneAdapter

internal class SuperSearchAdapterProvider(val fragment: HomeTabOneFragment) : () -> HomeOneAdapter {

    override fun invoke(): HomeOneAdapter {
        val adapter = HomeOneAdapter(this.fragment.activity,
                SuperSearchItemClick(this))
        // This second SuperSearchItemClick also receives the adapter, unlike the one passed to the
        // constructor.
        adapter.setOnItemClickListener(SuperSearchItemClick(adapter, this))
        adapter.setNoMore(R.layout.no_more)
        adapter.setMore(R.layout.more_progress, SuperSearchOnMoreListener(adapter, this))
        adapter.addHeader(SuperSearchHeaderView(this))
        return adapter
    }

}
