/*
 * Checks FirstOrderAwardActivity's tabs of first-order items, an item's detail, the course link
 * and the two shop links, and that a recreated screen keeps each tab's sort. The shown list is the
 * FirstOrderFragment whose userVisibleHint is set and whose view exists. Titles come from its
 * RecyclerArrayAdapter, so both helpers return null until a page is up and the waits keep idling.
 */
package com.milatec.app.ui.activity

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.source.state
import com.milatec.app.ui.Screen
import com.milatec.app.ui.fragment.FirstOrderFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FirstOrderAwardActivityTest {
    private fun list(award: FirstOrderAwardActivity) =
        award.supportFragmentManager.fragments.filterIsInstance<FirstOrderFragment>().firstOrNull { it.userVisibleHint && it.view != null }
            ?.requireView()?.findViewById<RecyclerView>(R.id.recycler_view)

    /**
     * Casts the adapter and each item, so a page with another adapter or item type would throw.
     */
    private fun titles(award: FirstOrderAwardActivity) =
        (list(award)?.adapter as com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<*>?)
            ?.allData?.map { (it as com.milatec.app.data_transfer_object.CommonProductData).short_title }

    /** The first-order items (newest, cheapest first), an item's detail as a first order, the course, the shops. */
    @Test
    fun firstOrderListsAndShops() {
        StandIn.server.reset()
        StandIn.signIn(null)
        val award = Screen.open(FirstOrderAwardActivity::class.java)
        StandIn.idleUntil("the newest first-order items") { titles(award)?.size == 9 }
        award.findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.select() // 低价
        // Sorted because the order of the two cheapest items is not fixed.
        StandIn.idleUntil("the cheapest first") { titles(award)?.take(2)?.sorted() == listOf("辣条大礼包", "冷泡乌龙茶").sorted() }

        Screen.idle()
        Screen.tap(Screen.rowWith(list(award)!!, "辣条大礼包"))
        // The asserts run inside the wait as soon as an intent is found, so a wrong intent fails
        // the test right there.
        StandIn.idleUntil("the item's detail") { StandIn.nextStarted(award)?.also {
            assertEquals(CommodityActivity::class.java.name, it.component?.className)
            // The row marks the detail as a first order through the isFirstOrder extra.
            assertEquals(true, it.getBooleanExtra("isFirstOrder", false))
        } != null }
        assertEquals("610000000006", state.commonProductData.id)

        Screen.tap(award.findViewById(R.id.tv_course))
        assertEquals(FirstCourseActivity::class.java.name, Screen.started(award))
        // A guest tapping a shop link is sent to LoginMainActivity.
        Screen.tap(award.findViewById(R.id.tv_shop1))
        assertEquals(LoginMainActivity::class.java.name, Screen.started(award))
        // Signing in on the open screen is enough, because the shop tap checks the user when it
        // happens.
        StandIn.signIn("13800000001")
        Screen.tap(award.findViewById(R.id.tv_shop2))
        // With no shopping app package installed, the shop link stops at a toast.
        assertEquals("您还没有安装淘宝", ShadowToast.getTextOfLatestToast())
    }

    /** Rebuilt by the system (a turn, a restore), the 低价 tab still lists the cheapest first. */
    @Test
    fun aRebuiltScreenKeepsEachTabsSort() {
        StandIn.server.reset()
        StandIn.signIn(null)
        val controller = Robolectric.buildActivity(FirstOrderAwardActivity::class.java).setup()
        StandIn.idleUntil("the newest first-order items") { titles(controller.get())?.size == 9 }
        val newest = titles(controller.get())
        controller.get().findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.select()
        // The list must be non-empty, differ from the newest list and have StandIn.settled() hold,
        // so the captured list is the loaded 低价 order.
        StandIn.idleUntil("the cheapest first") { titles(controller.get()).let { it != null && it.isNotEmpty() && it != newest } && StandIn.settled() }
        val cheapest = titles(controller.get())
        // recreate() rebuilds the activity; tab 2 is selected again and must load the same order.
        val award = controller.recreate().get()
        award.findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.select()
        StandIn.idleUntil("the cheapest first again") { titles(award) == cheapest }
    }
}
