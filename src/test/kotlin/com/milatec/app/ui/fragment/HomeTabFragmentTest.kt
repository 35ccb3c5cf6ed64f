/*
 * Checks a guest's per-category tabs on the home page: listing, price sort in both directions, the
 * sub-category menu, opening an item and paging. categoryTab opens HomeActivity afresh, waits for
 * all five tabs, selects one and returns the HomeTabFragment whose userVisibleHint is true. That
 * flag is how the selected page is told apart from the others the pager keeps. Titles come from
 * the HomeOneAdapter's allData, and each check waits because the lists fill after the server
 * answers.
 */
package com.milatec.app.ui.fragment

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.Screen
import com.milatec.app.ui.activity.CommodityActivity
import com.milatec.app.ui.activity.TypeActivity
import com.milatec.app.ui.adapter.HomeOneAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTabFragmentTest {
    /** Home for a guest, opened afresh, with the category tab at [position] selected: that tab. */
    private fun categoryTab(position: Int): HomeTabFragment {
        val home = Screen.open(HomeActivity::class.java)
        val tabs = home.findViewById<TabLayout>(R.id.tab_layout_recommend)
        // 5 is 精选 plus the four server categories; selecting earlier would find no tab at the
        // position.
        StandIn.idleUntil("the category tabs") { tabs.tabCount == 5 }
        tabs.getTabAt(position)!!.select()
        Screen.idle()
        // single with userVisibleHint requires exactly one visible HomeTabFragment; zero or two
        // fail the test.
        return home.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<HomeTabFragment>().single { it.userVisibleHint }
    }

    /**
     * A category tab lists its items, sorts them by price both ways, opens its sub-category and an item; a tab of
     * more than one page (居家: 13 items, 12 a page) loads its second page on scroll.
     */
    @Test
    fun categoryTabListsSortsAndOpens() {
        StandIn.server.reset()
        StandIn.signIn(null)
        val tab = categoryTab(2) // 美妆
        val home = tab.requireActivity()
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // A lambda rather than a value, so each idleUntil poll re-reads the adapter.
        val titles = { (list.adapter as HomeOneAdapter).allData.map { it.short_title } }
        StandIn.idleUntil("the 美妆 items") { titles().size == 2 }

        // The first tap on layout_price orders cheapest first and the second reverses it, so one
        // button toggles the direction.
        Screen.tap(tab.headerView.findViewById(R.id.layout_price))
        StandIn.idleUntil("cheapest first") { titles() == listOf("玻尿酸补水面膜", "丝绒哑光口红") }
        Screen.tap(tab.headerView.findViewById(R.id.layout_price))
        StandIn.idleUntil("dearest first") { titles() == listOf("丝绒哑光口红", "玻尿酸补水面膜") }

        Screen.tap(Screen.rowWith(tab.headerView.findViewById(R.id.menu_view), "面膜"))
        val channel = Screen.follow(home, TypeActivity::class.java)
        // The sub-category 面膜 opens TypeActivity with ids 202 and 2.
        assertEquals(202L, channel.classify)
        assertEquals(2L, channel.cid)

        Screen.tap(Screen.rowWith(list, "丝绒哑光口红"))
        assertEquals(CommodityActivity::class.java.name, Screen.started(home))
        // Tapping a row puts its product in state.commonProductData, and the id check confirms the
        // tapped row's product.
        assertEquals("610000000003", state.commonProductData.id)

        // A second call opens a new HomeActivity, so this fragment is not the one above.
        val household = categoryTab(4) // 居家
        val householdList = household.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        val householdTitles = { (householdList.adapter as HomeOneAdapter).allData.map { it.short_title } }
        StandIn.idleUntil("the first page") { householdTitles().size == 12 }
        // Scrolling to the adapter's last position is what asks for page two: 12 items, then 13.
        householdList.scrollToPosition(householdList.adapter!!.itemCount - 1)
        StandIn.idleUntil("the second page") { householdTitles().size == 13 }
        assertEquals("不锈钢筷子10双", householdTitles().last())
        // An empty next marks that no further page exists after the 13th item.
        assertEquals("", household.next)
    }
}
