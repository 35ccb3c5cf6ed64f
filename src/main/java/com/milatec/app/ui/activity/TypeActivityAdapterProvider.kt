/*
 * Builds the product list adapter for TypeActivity and hooks the pull-to-refresh control to the
 * activity's refresh. Invoking the provider sets up the SwipeRefreshLayout, then creates the
 * adapter and attaches item-click and load-more handlers. Those handlers read the activity's
 * position, search_id and next each time they run, so the activity must set these before the list
 * is used. A tapped item is stored in state.commonProductData before the detail screen is started.
 */
package com.milatec.app.ui.activity

import android.graphics.Color
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.milatec.app.R
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.source.state
import com.milatec.app.ui.adapter.ClassfiedNewRecyclerAdapter
import com.milatec.app.ui.pdd.activity.PddCommodityActivity
import org.jetbrains.anko.startActivity

internal class TypeActivityAdapterProvider(private val activity: TypeActivity) : () -> ClassfiedNewRecyclerAdapter {
    override fun invoke(): ClassfiedNewRecyclerAdapter {
        val refreshLayout = activity.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        refreshLayout.setColorSchemeColors(
                Color.RED,
                Color.YELLOW,
                Color.BLUE,
                Color.GREEN
        )
        refreshLayout.setOnRefreshListener { activity.refresh() }
        // A position of -99 picks 11 as the second constructor argument, otherwise 10. The same
        // check chooses which detail screen opens on click.
        return ClassfiedNewRecyclerAdapter(activity,if (activity.position==-99) 11 else 10,activity.functionClick).run {
            setOnItemClickListener{
                // The item is cast to CommonProductData and saved to shared state before
                // startActivity is called.
                state.commonProductData=getItem(it) as CommonProductData
                if (activity.position==-99){
                    activity.startActivity<PddCommodityActivity>("search_id" to activity.search_id, "goods_id" to getItem(it).id)
                }else
                    activity.startActivity<CommodityActivity>("product_id" to getItem(it).product_id)
            }
            setNoMore(R.layout.no_more)
            setMore(R.layout.more_progress, object : RecyclerArrayAdapter.OnMoreListener {
                override fun onMoreShow() {
                    // When the load-more footer appears, a non-empty next cursor fetches the next
                    // page. Otherwise an empty list is appended, telling the adapter this round
                    // added no items.
                    if (activity.next.isNotEmpty()) {
                        activity.loadMore()
                    } else addAll(emptyList())
                }

                override fun onMoreClick() {

                }
            })
            // run returns this, so the configured adapter itself becomes the provider's result.
            this
        }
    }
}
