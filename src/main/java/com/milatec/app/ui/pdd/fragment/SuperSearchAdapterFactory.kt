/*
 * Builds the goods list adapter for PddHomeTabFragment. A row's action callback stores the product
 * in shared state, then opens login if NetSource.token is empty, otherwise ShareActivity. A plain
 * row click opens PddCommodityActivity. The load-more footer asks the fragment for the next page
 * while its next cursor is non-empty, and the fragment's headerView sits above the list as its
 * header.
 */
package com.milatec.app.ui.pdd.fragment

import android.view.View
import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.source.CommonData
import com.milatec.app.source.state
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.ShareActivity
import com.milatec.app.ui.adapter.ClassfiedNewRecyclerAdapter
import com.milatec.app.ui.pdd.activity.PddCommodityActivity

import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.source.net.NetSource

internal class SuperSearchAdapterFactory(val fragment: PddHomeTabFragment) : Function0<ClassfiedNewRecyclerAdapter> {
    override fun invoke(): ClassfiedNewRecyclerAdapter {
        val adapter = ClassfiedNewRecyclerAdapter(fragment.activity, 11) {
            // This callback indexes fragment.goodList, but the row click below reads
            // adapter.getItem, so the two lists must stay in step for the same position.
            state.commonProductData = fragment.goodList[it] as CommonProductData//列表点击事件
            (if (NetSource.token.length == 0) fragment.requireActivity().startActivity<LoginMainActivity>() else
                fragment.requireActivity().startActivity<ShareActivity>("search_id" to fragment.search_id, "goods_id" to (fragment.goodList[it] as CommonProductData).id, "searchType" to CommonData.SEARCH_TYPE_PDD))
        }
        //点击进入页面
        adapter.setOnItemClickListener {
            // The product is stored in state before the activity starts, as in the callback above.
            state.commonProductData = adapter.getItem(it) as CommonProductData//列表点击事件
            fragment.requireActivity().startActivity<PddCommodityActivity>("search_id" to fragment.search_id, "goods_id" to (adapter.getItem(it) as CommonProductData).id)
        }
        adapter.apply {
            setNoMore(R.layout.no_more)
            setMore(R.layout.more_progress, object : RecyclerArrayAdapter.OnMoreListener {
                override fun onMoreShow() {
                    // A non-empty next cursor means another page exists, so loadMore runs.
                    if (fragment.next.length > 0)
                        fragment.loadMore.invoke()
                    else
                        fragment.superSearchRecyclerAdapter.addAll(listOf())
                }

                override fun onMoreClick() {
                }
            })
            addHeader(object : RecyclerArrayAdapter.ItemView {
                // The same headerView instance is returned on every call. onBindView does nothing,
                // so the header's content must be set elsewhere.
                override fun onCreateView(group: ViewGroup?): View = fragment.headerView//头视图
                override fun onBindView(headerView: View?) {}
            })
        }
        return adapter
    }
}
