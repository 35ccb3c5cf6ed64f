/*
 * Builds the home tab's product adapter and wires its callbacks to the fragment. The share
 * callback stores the product in shared state, then opens login when the network token is empty,
 * or the share screen otherwise. Item clicks store the product and open the commodity screen, or a
 * detail screen keyed by product id for live items. Paging and the header come from the fragment.
 */
package com.milatec.app.ui.fragment

import android.view.View
import android.view.ViewGroup
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.source.state
import com.milatec.app.ui.activity.CommodityActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.RecommendProductDetailActivity
import com.milatec.app.ui.activity.ShareActivity
import com.milatec.app.ui.adapter.HomeOneAdapter
import kotlin.jvm.internal.Lambda
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.source.net.NetSource

internal class SuperSearchAdapterLambda (private val fragment: HomeTabFragment) : Lambda<HomeOneAdapter>(0), () -> HomeOneAdapter {
    override fun invoke(): HomeOneAdapter {
        return HomeOneAdapter(fragment.activity) {
            // The position indexes the fragment's goodList, not the adapter's own data.
            state.commonProductData = (fragment.goodList[it] as CommonProductData)
            // sharing needs a logged-in user
            when (NetSource.token) {
                "" -> fragment.requireActivity().startActivity<LoginMainActivity>()
                else -> fragment.requireActivity().startActivity<ShareActivity>()
            }
        }.apply {
            setOnItemClickListener {
                state.commonProductData = (getItem(it) as CommonProductData)
                if (getItem(it).is_live.not()) {
                    fragment.requireActivity().startActivity<CommodityActivity>()
                } else {
                    fragment.requireActivity().startActivity<RecommendProductDetailActivity>("product_id" to (allData[it] as CommonProductData).product_id)
                }
            }
            setNoMore(R.layout.no_more)
            setMore(R.layout.more_progress, object : RecyclerArrayAdapter.OnMoreListener {
                override fun onMoreShow() {
                    // A non-empty cursor means another page exists. Adding an empty list reports
                    // that no items arrived.
                    when ((fragment.next.length) > 0) {
                        true -> fragment.loadMore.invoke()
                        false -> addAll(listOf())
                    }
                }

                // Clicking the footer does nothing, so loading starts only from onMoreShow.
                override fun onMoreClick() {}
            })
            addHeader(object : RecyclerArrayAdapter.ItemView {
                override fun onCreateView(parent: ViewGroup?): View {
                    // Returns the fragment's existing headerView on each call instead of inflating
                    // a new one.
                    return fragment.headerView
                }

                // Nothing is bound here, so the header shows whatever the fragment put in
                // headerView.
                override fun onBindView(headerView: View?) {
                }
            })
        }
    }
}
