/*
 * Calls the fragment's loadMore when the adapter shows its more view, and ignores clicks on that
 * view.
 */
package com.milatec.app.ui

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class WorthBuyingLoadMoreListener(
        private val owner: WorthBuyingAdapterFactory
):RecyclerArrayAdapter.OnMoreListener{
    override fun onMoreShow() {
        owner.fragment.loadMore()
    }

    override fun onMoreClick() {
    }
}
