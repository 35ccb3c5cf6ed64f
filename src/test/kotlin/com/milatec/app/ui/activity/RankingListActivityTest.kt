/*
 * Opens the sales ranking signed out and follows it through a tab change, a category chip and an
 * item tap. Titles are read from the adapter's data, and each step waits until the expected list
 * appears.
 */
package com.milatec.app.ui.activity

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.source.state
import com.milatec.app.ui.Screen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RankingListActivityTest {
    /**
     * Reads short titles from the adapter's data, so no rows need to be laid out to check the
     * order.
     */
    private fun titles(ranking: RankingListActivity) = ranking.rankingRecyclerAdapter.allData.map { it.short_title }

    /** Sales ranking by tab (real-time, yesterday) and category chip; an item. */
    @Test
    fun rankingByTabAndCategory() {
        StandIn.server.reset()
        StandIn.signIn(null)
        val ranking = Screen.open(RankingListActivity::class.java)
        StandIn.idleUntil("the real-time ranking") { titles(ranking).take(3) == listOf("辣条大礼包", "玻尿酸补水面膜", "纯棉宽松T恤") }

        // The tab at index 2 is the one whose load the next wait labels as yesterday's ranking.
        ranking.findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.select()
        StandIn.idleUntil("yesterday's ranking") { titles(ranking).take(3) == listOf("辣条大礼包", "玻尿酸补水面膜", "每日坚果30袋") }

        val chips = ranking.findViewById<RecyclerView>(R.id.recycler_classify)
        // Screen.rowWith picks the chip showing 女装. After the tap the ranking narrows to exactly
        // two products.
        Screen.tap(Screen.rowWith(chips, "女装"))
        StandIn.idleUntil("the 女装 ranking") { titles(ranking) == listOf("纯棉宽松T恤", "碎花雪纺连衣裙") }

        // Idling lets the narrowed rows be laid out before one is looked up by text.
        Screen.idle()
        Screen.tap(Screen.rowWith(ranking.findViewById(R.id.recycler_ranking), "碎花雪纺连衣裙"))
        val product = StandIn.nextStarted(ranking)
        assertEquals(CommodityActivity::class.java.name, product.component?.className)
        // The started intent carries the product's id, and state.commonProductData holds the same
        // product.
        assertEquals("610000000001", product.getStringExtra("product_id"))
        assertEquals("610000000001", state.commonProductData.id)
    }
}
