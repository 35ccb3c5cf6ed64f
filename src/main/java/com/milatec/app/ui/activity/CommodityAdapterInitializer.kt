/*
 * Builds the CommodityRecyclerAdapter for Commodity2Activity and registers the activity's
 * headerView as a header item.
 */
package com.milatec.app.ui.activity

import android.view.View
import android.view.ViewGroup
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.ui.adapter.CommodityRecyclerAdapter

/**
 * Implements Function0 so it can be passed wherever a no-argument factory for the adapter is
 * expected.
 */
internal class CommodityAdapterInitializer(private val commodityActivity: Commodity2Activity) : Function0<CommodityRecyclerAdapter>{

    override fun invoke(): CommodityRecyclerAdapter {
        return CommodityRecyclerAdapter(commodityActivity).apply {
            addHeader(object : RecyclerArrayAdapter.ItemView {
                override fun onCreateView(parent: ViewGroup?): View {
                    // The same headerView instance is returned on every creation. onBindView stays
                    // empty because the header's content is changed directly through headerView,
                    // as SimilarSuccess does with ll_same.
                    return commodityActivity.headerView
                }

                override fun onBindView(headerView: View?) {}

            })
        }
    }

}
