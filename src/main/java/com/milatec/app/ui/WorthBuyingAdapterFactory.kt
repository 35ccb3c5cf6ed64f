package com.milatec.app.ui

import android.view.View
import android.view.ViewGroup
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.ui.adapter.WorthBuyingRecyclerAdapter

/**
 * Builds the worth-buying list of [SelectionFragment] under the fragment's header: items open the
 * product page, the more footer loads the next page, and the no-more footer ends the list.
 */
class WorthBuyingAdapterFactory(val fragment: SelectionFragment) : () -> WorthBuyingRecyclerAdapter {
    override fun invoke(): WorthBuyingRecyclerAdapter {
        return WorthBuyingRecyclerAdapter(fragment.requireContext()).apply {
            addHeader(object : RecyclerArrayAdapter.ItemView {
                override fun onCreateView(parent: ViewGroup?): View = fragment.headerView

                override fun onBindView(headerView: View?) {
                }
            })
            setOnItemClickListener(WorthBuyingItemClickListener(this, this@WorthBuyingAdapterFactory))
            setMore(R.layout.more_progress, WorthBuyingLoadMoreListener(this@WorthBuyingAdapterFactory))
            setNoMore(R.layout.no_more)
        }
    }
}
