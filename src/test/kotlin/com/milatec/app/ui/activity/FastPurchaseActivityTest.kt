/*
 * Walks FastPurchaseActivity's fifteen session tabs. The running session is selected and loaded on
 * open, other sessions load when their tab is selected, and an item opens
 * RecommendProductDetailActivity as a flash sale. Pages are found among the FastPurchaseFragment
 * instances whose position is the tab index plus one and whose view exists. A page not yet created
 * therefore gives null, and the waits keep idling.
 */
package com.milatec.app.ui.activity

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.source.state
import com.milatec.app.ui.Screen
import com.milatec.app.ui.fragment.FastPurchaseFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FastPurchaseActivityTest {
    /**
     * position counts from one while tab indexes count from zero; for example tab 6 is the
     * fragment with position 7.
     */
    private fun page(flash: FastPurchaseActivity, tab: Int) =
        flash.supportFragmentManager.fragments.filterIsInstance<FastPurchaseFragment>().firstOrNull { it.position == tab + 1 && it.view != null }

    private fun titles(flash: FastPurchaseActivity, tab: Int) = page(flash, tab)?.fastPurchaseRecyclerAdapter?.allData?.map { it.short_title }

    /** The 15 sessions, the running one first; a session's items (yesterday's and today's 10:00) with the spinner stopped, an item opens its detail as a flash sale. */
    @Test
    fun sessionsListTheirItems() {
        StandIn.server.reset()
        StandIn.signIn(null)
        val flash = Screen.open(FastPurchaseActivity::class.java)
        val tabs = flash.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(15, tabs.tabCount)
        // the session running now opens first and loads by itself
        val now = flash.fastPurchaseViewPagerAdapter.currentPosition
        assertEquals(now, tabs.selectedTabPosition)
        // is_first_show turns false once the page has done its first load.
        StandIn.idleUntil("the running session's items") { page(flash, now)?.is_first_show == false }

        tabs.getTabAt(1)!!.select() // 10:00 yesterday
        StandIn.idleUntil("yesterday's 10:00 items") { titles(flash, 1) == listOf("麦饭石不粘锅") }
        // A finished load must also stop the pull-to-refresh spinner.
        assertFalse(page(flash, 1)!!.requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing)
        tabs.getTabAt(6)!!.select() // 10:00 today
        // Both sides are sorted because the order of the two items is not fixed.
        StandIn.idleUntil("today's 10:00 items") { titles(flash, 6)?.sorted() == listOf("碎花雪纺连衣裙", "冷泡乌龙茶").sorted() }
        tabs.getTabAt(10)!!.select() // 00:00 tomorrow
        StandIn.idleUntil("tomorrow's 00:00 items") { titles(flash, 10) == listOf("玻尿酸补水面膜") }

        // The list is taken before tab 6 is selected again, and the reselect brings that page back
        // on screen for the tap.
        val list = page(flash, 6)!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        tabs.getTabAt(6)!!.select()
        Screen.idle()
        Screen.tap(Screen.rowWith(list, "碎花雪纺连衣裙"))
        assertEquals("快抢", Screen.follow(flash, RecommendProductDetailActivity::class.java).intent.getStringExtra("act"))
        assertEquals("610000000001", state.commonProductData.id)
        // Opening an item also stores the selected tab's title in state.fastPurchaseTab.
        assertEquals(flash.fastPurchaseViewPagerAdapter.getPageTitle(6).toString(), state.fastPurchaseTab)
    }
}
