/*
 * Hooks the adapter's "more" footer to NoticesFragment: when the footer shows, the next page is
 * fetched; a click on it does nothing.
 */
package com.milatec.app.ui.fragment

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class NoticesAdapterMoreListener(private val owner: NoticesFragment) : RecyclerArrayAdapter.OnMoreListener {

        override fun onMoreShow() {
                owner.loadMore()
        }

        override fun onMoreClick() {
        }
}
