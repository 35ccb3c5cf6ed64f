/*
 * Checks the 9.9 free-shipping screen as a guest. The featured tab lists two items, and tapping
 * one opens the commodity page with that item put in state. Tapping an item's earn button sends
 * the guest to login. One tab is empty, another shows the food items, and a recreated activity
 * reloads its selected tab. shown() picks the visible NinePostFragment that has a view, and
 * titles() reads short_title from its adapter, returning null while no page is shown.
 */
package com.milatec.app.ui.activity

import com.jude.easyrecyclerview.EasyRecyclerView
import com.google.android.material.tabs.TabLayout
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.source.state
import com.milatec.app.ui.Screen
import com.milatec.app.ui.adapter.HomeOneAdapter
import com.milatec.app.ui.fragment.NinePostFragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NinePostageActivityTest {
    private fun shown(nine: NinePostageActivity) =
        nine.supportFragmentManager.fragments.filterIsInstance<NinePostFragment>().firstOrNull { it.userVisibleHint && it.view != null }

    private fun titles(nine: NinePostageActivity) = shown(nine)?.let { f ->
        (f.requireView().findViewById<EasyRecyclerView>(R.id.recycler_view).recyclerView.adapter as HomeOneAdapter).allData.map { it.short_title }
    }

    /** 9.9 free shipping: the featured tab's items, an empty tab, a tab of its own category, an item, a guest's share. */
    @Test
    fun ninePointNineTabsListItems() {
        StandIn.server.reset()
        StandIn.signIn(null)
        val nine = Screen.open(NinePostageActivity::class.java)
        val tabs = nine.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals("精选", tabs.getTabAt(0)!!.text.toString())
        // The items arrive after the screen opens; titles stays null until a page is shown, so the
        // comparison simply fails until then.
        StandIn.idleUntil("the featured items") { titles(nine) == listOf("辣条大礼包", "冷泡乌龙茶") }

        val list = shown(nine)!!.requireView().findViewById<EasyRecyclerView>(R.id.recycler_view).recyclerView
        Screen.idle()
        Screen.tap(Screen.rowWith(list, "冷泡乌龙茶"))
        assertEquals(CommodityActivity::class.java.name, Screen.started(nine))
        assertEquals("610000000007", state.commonProductData.id)
        Screen.tap(Screen.rowWith(list, "辣条大礼包").findViewById(R.id.text_earn))
        assertEquals(LoginMainActivity::class.java.name, Screen.started(nine))

        tabs.getTabAt(1)!!.select() // 居家百货: nothing at 9.9 there
        // The wait requires the second tab to be selected and its fragment loaded; the sleep and
        // idle that follow let the refresh indicator stop before it is checked.
        StandIn.idleUntil("the second tab's answer") { shown(nine)?.isLoaded == true && shown(nine) !== null && tabs.selectedTabPosition == 1 }
        Thread.sleep(300)
        Screen.idle()
        assertEquals(emptyList<String>(), titles(nine))
        assertFalse(shown(nine)!!.requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing)

        tabs.getTabAt(2)!!.select() // 美食: the food at 9.9
        StandIn.idleUntil("the 美食 items") { titles(nine) == listOf("辣条大礼包", "冷泡乌龙茶") }
    }

    /** Rebuilt by the system (a turn, a restore), the 居家百货 tab still asks for its own category. */
    @Test
    fun aRebuiltScreenKeepsEachTabsCategory() {
        StandIn.server.reset()
        StandIn.signIn(null)
        val controller = Robolectric.buildActivity(NinePostageActivity::class.java).setup()
        controller.get().findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        StandIn.idleUntil("the second tab's answer") { shown(controller.get())?.isLoaded == true && StandIn.settled() }
        // recreate() destroys and rebuilds the activity through the same controller, so the tab
        // fragments come back from saved state rather than from a fresh setup.
        val nine = controller.recreate().get()
        StandIn.idleUntil("the rebuilt tab's answer") { shown(nine)?.isLoaded == true && StandIn.settled() }
        assertEquals(emptyList<String>(), titles(nine))
    }
}
