/*
 * Builds the goods adapter for ClassifiedActivity and also wires the screen's SwipeRefreshLayout,
 * so a pull-to-refresh runs AdapterRefreshAction. The adapter gets an item-click listener, a
 * no-more footer layout and a load-more layout with its listener, each handed the activity it acts
 * on.
 */
package com.milatec.app.ui.activity

import android.graphics.Color

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.milatec.app.R
import com.milatec.app.ui.adapter.ClassifiedGoodsRecyclerAdapter

internal class ClassifiedAdapterFactory(private val activity: ClassifiedActivity): Function0<ClassifiedGoodsRecyclerAdapter> {
    override fun invoke(): ClassifiedGoodsRecyclerAdapter {
        val refreshLayout = activity.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        refreshLayout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
        val function = AdapterRefreshAction(activity)
        refreshLayout.setOnRefreshListener { function.invoke() }
        return ClassifiedGoodsRecyclerAdapter(activity).apply {

            // Inside apply, this is the adapter being built, so the click listener gets both the
            // adapter and the activity.
            setOnItemClickListener(AdapterItemClickListener(this,activity))
            setNoMore(R.layout.notification_action_tombstone)
            setMore(R.layout.my_orders_fragment, AdapterMoreListener(activity))
        }

    }
}
