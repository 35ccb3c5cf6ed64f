/*
 * Shows the products held in the shared state's collected items as a swipe-to-refresh list.
 * initView attaches the adapter and fills the list through refresh, which replaces the adapter
 * contents with the current state items. A swipe or a CancelCollect action reruns that same
 * refresh. Tapping an item stores it in the shared state before opening a detail screen.
 */
package com.milatec.app.ui.activity

import android.graphics.Color

import androidx.recyclerview.widget.LinearLayoutManager

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.actions.CancelCollect
import com.milatec.app.base.BaseActivity
import com.milatec.app.source.state
import com.milatec.app.ui.adapter.CollectionRecyclerAdapter
import com.milatec.app.ui.pdd.activity.PddCommodityActivity

import kotlinx.android.synthetic.main.activity_collection.*

import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.xFunctor.onAction

class CollectionActivity(override var content_layout_id: Int = R.layout.activity_collection) : BaseActivity() {

    /**
     * Clears the adapter before adding, so items no longer in state disappear instead of
     * duplicating. The spinner is switched off in the same call because nothing is loaded
     * asynchronously.
     */
    val refresh = {
        refresh_layout.isRefreshing = true
        adapter.clear()
        adapter.addAll(state.collectProducts.items)
        refresh_layout.isRefreshing = false
    }

    val adapter: CollectionRecyclerAdapter by lazy {
        CollectionRecyclerAdapter(this).apply {
            setNoMore(R.layout.no_more)
            setMore(R.layout.more_progress,object :RecyclerArrayAdapter.OnMoreListener{
                override fun onMoreShow() {
                    // All collected items are loaded at once; an empty page ends the "more" loading
                    adapter.addAll(listOf())
                }

                override fun onMoreClick() {

                }

            })
            setOnItemClickListener { position ->

                state.commonProductData = getItem(position)
                // Only "pdd" items get an id extra. Others open with no extras, so the product
                // reaches them only through commonProductData set above.
                if (getItem(position).type == "pdd")
                    startActivity<PddCommodityActivity>("goods_id" to getItem(position).id)
                else
                    startActivity<CommodityActivity>()
            }
        }

    }

    override fun initView() {
        super.initView()
        refresh_layout.setColorSchemeColors(Color.RED, Color.YELLOW,Color.BLUE, Color.GREEN)

        refresh_layout.setOnRefreshListener { refresh() }
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
        refresh()

    }

    override fun onSignalReceiver() {
        super.onSignalReceiver()
        this.onAction(CancelCollect::class.java) {
            refresh()
        }
    }

}
