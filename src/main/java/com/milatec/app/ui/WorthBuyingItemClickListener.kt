/*
 * Opens the detail screen for a tapped product row. The handling runs inside ViewX.onSingleClick.
 * Title rows are ignored. Any other item is stored in state.commonProductData, and then
 * CommodityActivity starts from the fragment's activity.
 */
package com.milatec.app.ui

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.source.state
import com.milatec.app.ui.activity.CommodityActivity
import com.milatec.app.ui.adapter.WorthBuyingRecyclerAdapter

import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.xFunctor.ViewX

class WorthBuyingItemClickListener(
        private val adapter: WorthBuyingRecyclerAdapter,
        private val owner: WorthBuyingAdapterFactory
):RecyclerArrayAdapter.OnItemClickListener{
    override fun onItemClick(position: Int) {
        ViewX.onSingleClick{
            // Title rows are the marker items that SelectionRefreshSuccess inserts between the two
            // product groups.
            if (! adapter.getItem(position).is_title){
                state.commonProductData= adapter.getItem(position)
                val fragment=owner.fragment
                fragment.requireActivity().startActivity<CommodityActivity>()
            }
        }
    }
}
