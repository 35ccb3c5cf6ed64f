/*
 * Checks the favourites list end to end. A product is collected from its detail page, opened from
 * the ranking list, and must appear in CollectionActivity. Tapping it there opens its detail with
 * state.commonProductData set. Its cancel button removes it from both the list and
 * state.collectProducts.
 */
package com.milatec.app.ui.activity

import androidx.recyclerview.widget.RecyclerView
import com.jude.easyrecyclerview.EasyRecyclerView
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.source.state
import com.milatec.app.ui.Screen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CollectionActivityTest {
    /** A product collected on its detail page is in the favourites; it opens, and cancelling drops it. */
    @Test
    fun collectedProductListedOpenedAndCancelled() {
        StandIn.server.reset()
        StandIn.signIn("13800000001")
        // The cleared list is assigned back to state.collectProducts, so the property's setter
        // runs as well as the in-place clear.
        state.collectProducts = state.collectProducts.apply { items.clear() }
        val ranking = Screen.open(DiscoverRankingActivity::class.java)
        StandIn.idleUntil("the ranking") { ranking.discoverRankingRecyclerAdapter.allData.isNotEmpty() }
        Screen.idle()
        Screen.tap(Screen.rowWith(ranking.findViewById<RecyclerView>(R.id.recycler_view), "辣条大礼包"))
        val detail = Screen.follow(ranking, CommodityActivity::class.java)
        // The collect button is tapped only once is_collectable shows the detail has loaded.
        StandIn.idleUntil("the product's detail") { detail.is_collectable }
        Screen.tap(detail.findViewById(R.id.layout_collect))
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast())

        val favourites = Screen.open(CollectionActivity::class.java)
        val list = favourites.findViewById<EasyRecyclerView>(R.id.recycler_view).recyclerView
        Screen.idle()
        Screen.tap(Screen.rowWith(list, "辣条大礼包"))
        assertEquals(CommodityActivity::class.java.name, Screen.started(favourites))
        // 610000000006 is the id of 辣条大礼包 on the server.
        assertEquals("610000000006", state.commonProductData.id)

        // The cancel button lives inside the product's own row, so it is looked up from that row.
        Screen.tap(Screen.rowWith(list, "辣条大礼包").findViewById(R.id.text_cancel))
        assertEquals(emptyList<String>(), favourites.adapter.allData.map { it.short_title })
        assertEquals(0, state.collectProducts.items.size)
    }
}
