/*
 * Handles taps in the home product list. A row tap opens a detail screen, and invoke(position)
 * opens sharing, or login when there is no token. Both store the chosen product in
 * state.commonProductData before starting the next screen. Only the secondary constructor sets
 * adapter, so onItemClick needs an instance built with it.
 */
package com.milatec.app.ui.fragment

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.source.state
import com.milatec.app.ui.activity.CommodityActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.RecommendProductDetailActivity
import com.milatec.app.ui.activity.ShareActivity
import com.milatec.app.ui.adapter.HomeOneAdapter

import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.source.net.NetSource

internal class SuperSearchItemClick(
    private val owner: SuperSearchAdapterProvider
) : RecyclerArrayAdapter.OnItemClickListener, (Int) -> Unit {
    /**
     * Set only by the secondary constructor; reading it after the primary constructor alone
     * throws.
     */
    private lateinit var adapter: HomeOneAdapter

    constructor(adapter: HomeOneAdapter, owner: SuperSearchAdapterProvider) : this(owner) {
        this.adapter = adapter
    }

    override fun onItemClick(i: Int) {
        // The keyword entry that HomeTabOneRefresh inserts is not a product, so a tap on it does
        // nothing.
        if (adapter.getItem(i).showKeyWords) return
        state.commonProductData = adapter.getItem(i)
        // Live items open by product_id; all others open CommodityActivity with only their from
        // value.
        if (adapter.getItem(i).is_live) {
            owner.fragment.requireActivity().startActivity<RecommendProductDetailActivity>(
                "product_id" to (adapter.allData[i] as CommonProductData).product_id
            )
        } else {
            owner.fragment.requireActivity()
                .startActivity<CommodityActivity>(
                    "from" to adapter.getItem(i).from
                )
        }
    }

    override fun invoke(it: Int) {
        // goodList holds the same list as the adapter, keyword entry included, so the position
        // indexes it directly.
        state.commonProductData = (owner.fragment.goodList[it] as CommonProductData)
        // An empty token counts as logged out and opens login with the logout action.
        if (NetSource.token.isEmpty()) {
            owner.fragment.requireActivity().startActivity<LoginMainActivity>("action" to "logout")
        } else {
            owner.fragment.requireActivity().startActivity<ShareActivity>()
        }
    }
}
