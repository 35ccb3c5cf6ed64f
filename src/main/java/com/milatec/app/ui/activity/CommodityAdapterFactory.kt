/*
 * Builds the commodity list adapter for a CommodityActivity and registers the activity's
 * headerView as its header item. createAdapter runs the factory once per call, so each call yields
 * a new adapter whose header comes from activity.headerView.
 */
package com.milatec.app.ui.activity

import android.view.View
import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.ui.adapter.CommodityRecyclerAdapter

internal class CommodityAdapterFactory(private val activity: CommodityActivity) : () -> CommodityRecyclerAdapter {
    override fun invoke(): CommodityRecyclerAdapter {
        val adapter = CommodityRecyclerAdapter(activity)
        adapter.addHeader(object : RecyclerArrayAdapter.ItemView {
            override fun onCreateView(parent: ViewGroup?): View {
                return activity.headerView
            }

            // The bind step is empty, so the header is shown as returned and nothing in it is
            // refreshed when it is bound.
            override fun onBindView(headerView: View?) {

            }
        })
        return adapter

    }
}

// CommodityActivity.adapter
internal fun createAdapter(activity: CommodityActivity): CommodityRecyclerAdapter = CommodityAdapterFactory(activity)()
