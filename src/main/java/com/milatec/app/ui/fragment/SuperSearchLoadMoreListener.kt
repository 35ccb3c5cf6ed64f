/*
 * Both the load-more footer appearing and a tap on it call the fragment's loadMore.
 */
package com.milatec.app.ui.fragment

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class SuperSearchLoadMoreListener internal constructor(
    internal val factory: SuperSearchRecyclerAdapterFactory
) : RecyclerArrayAdapter.OnMoreListener {
    override fun onMoreShow() {
        factory.fragment.loadMore()
    }

    override fun onMoreClick() {
        factory.fragment.loadMore()
    }
}
