/*
 * Opens the product page for a tapped list item: the item is first stored in the shared
 * state.commonProductData, then CommodityActivity starts with its product_id as the "product_id"
 * extra.
 */
package com.milatec.app.ui.activity

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.source.state
import com.milatec.app.ui.adapter.ClassifiedGoodsRecyclerAdapter
import org.jetbrains.anko.startActivity

class AdapterItemClickListener(private val adapter: ClassifiedGoodsRecyclerAdapter, private val activity: ClassifiedActivity) : RecyclerArrayAdapter.OnItemClickListener {
    override fun onItemClick(i: Int) {
        state.commonProductData = adapter.getItem(i)
        activity.startActivity<CommodityActivity>("product_id" to adapter.getItem(i).product_id)
    }
}
