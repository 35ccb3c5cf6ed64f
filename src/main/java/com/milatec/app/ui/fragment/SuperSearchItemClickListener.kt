/*
 * Opens the detail screen for a tapped search result. The tapped item is first stored in the
 * shared state, then the adapter's searchType picks the target. Any type other than
 * SEARCH_TYPE_TAOBAO goes to PddCommodityActivity with the item id and the fragment's current
 * search_id. TAOBAO results go to CommodityActivity, or to RecommendProductDetailActivity for live
 * items.
 */
package com.milatec.app.ui.fragment

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.source.CommonData
import com.milatec.app.source.state
import com.milatec.app.ui.activity.CommodityActivity
import com.milatec.app.ui.activity.RecommendProductDetailActivity
import com.milatec.app.ui.adapter.SuperSearchRecyclerAdapter
import com.milatec.app.ui.pdd.activity.PddCommodityActivity
import org.jetbrains.anko.support.v4.startActivity

internal class SuperSearchItemClickListener(
    val adapter: SuperSearchRecyclerAdapter,
    val factory: SuperSearchRecyclerAdapterFactory
) : RecyclerArrayAdapter.OnItemClickListener {
    override fun onItemClick(position: Int) {
        state.commonProductData = adapter.getItem(position)
        if (adapter.searchType != CommonData.SEARCH_TYPE_TAOBAO) {// 10为优品库
            factory.fragment.startActivity<PddCommodityActivity>(
                "goods_id" to adapter.getItem(position).id ,
                "search_id" to factory.fragment.search_id
            )
        } else {
            // Only the is_live flag separates the two TAOBAO targets, and non-live items pass
            // their from value.
            if (!adapter.getItem(position).is_live) {
                factory.fragment.startActivity<CommodityActivity>(
                    "from" to adapter.getItem(position).from
                )
            } else {
                factory.fragment.startActivity<RecommendProductDetailActivity>(
                    "product_id" to adapter.allData[position].product_id
                )
            }
        }
    }
}
