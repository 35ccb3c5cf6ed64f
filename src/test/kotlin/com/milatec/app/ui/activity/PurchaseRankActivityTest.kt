/*
 * Opens the purchase rank signed out at tab position 0 through Screen.open, and reads the rank
 * from the PurchaseFragment that is shown. Each wait compares the first three short titles.
 * Tapping the first row starts CommodityActivity with that product put in state. Selecting the
 * third tab loads a different order.
 */
package com.milatec.app.ui.activity

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.source.state
import com.milatec.app.ui.Screen
import com.milatec.app.ui.fragment.PurchaseFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PurchaseRankActivityTest {
    /**
     * Several PurchaseFragments can be in the manager at once. The one whose menu is visible and
     * that has a view is taken as the shown tab, or null when there is none.
     */
    private fun shown(rank: PurchaseRankActivity) =
        rank.supportFragmentManager.fragments.filterIsInstance<PurchaseFragment>().firstOrNull { it.isMenuVisible && it.view != null }

    /**
     * Null while nothing is shown, so the waits below keep waiting instead of failing on a missing
     * list.
     */
    private fun top3(rank: PurchaseRankActivity) = shown(rank)?.goodList?.take(3)?.map { it.short_title }

    /** The real-time and hot-push ranks, and an item of the rank. */
    @Test
    fun ranksPerTab() {
        StandIn.server.reset()
        StandIn.signIn(null)
        val rank = Screen.open(PurchaseRankActivity::class.java, Intent().putExtra("position", 0))
        val tabs = rank.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(3, tabs.tabCount)
        StandIn.idleUntil("the real-time rank") { top3(rank) == listOf("辣条大礼包", "玻尿酸补水面膜", "纯棉宽松T恤") }

        val list = shown(rank)!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Idling first lets the rows be laid out before getChildAt(0) is read.
        Screen.idle()
        Screen.tap(list.getChildAt(0))
        assertEquals(CommodityActivity::class.java.name, Screen.started(rank))
        // The tapped row's product is the one left in state.commonProductData.
        assertEquals("610000000006", state.commonProductData.id)

        tabs.getTabAt(2)!!.select() // 热推: the most pushed, then the best sellers of all time
        StandIn.idleUntil("the hot-push rank") { top3(rank) == listOf("辣条大礼包", "玻尿酸补水面膜", "每日坚果30袋") }
    }
}
