/*
 * Handles the adapter's load-more footer. A non-empty next on the fragment triggers loadMore.
 * Otherwise an empty list is added, so this load round produces no new items. Clicking the footer
 * does nothing.
 */
package com.milatec.app.ui.fragment

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.ui.adapter.HomeOneAdapter

internal class SuperSearchOnMoreListener(private val adapter: HomeOneAdapter, private val provider: SuperSearchAdapterProvider) : RecyclerArrayAdapter.OnMoreListener {

    override fun onMoreShow() {
        if (provider.fragment.next.isNotEmpty()) {
            provider.fragment.loadMore()
        } else {
            adapter.addAll(emptyList())
        }
    }

    override fun onMoreClick() {
    }

}
