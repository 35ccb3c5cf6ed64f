/*
 * Mounts SelectionFragment into HomeActivity's fragment container and checks its paged product
 * list and its entry points. The first page ends with 13 entries, a title row at index 4 and next
 * at 2. Scrolling to the end loads until next is 0 and 15 entries are held, and a further scroll
 * asks for nothing. Then each header entry and the search box start their screens. Tapping the
 * first product starts CommodityActivity and puts that product in state.commonProductData.
 */
package com.milatec.app.ui

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jude.easyrecyclerview.EasyRecyclerView
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.source.state
import com.milatec.app.ui.activity.ClassifiedActivity
import com.milatec.app.ui.activity.CommodityActivity
import com.milatec.app.ui.activity.FastPurchaseActivity
import com.milatec.app.ui.activity.RankingListActivity
import com.milatec.app.ui.activity.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SelectionFragmentTest {
    /**
     * The selection page (no screen hosts it: the test adds it to Home): worthy products, a title row and today's
     * products, further pages of today's products to the last, the header entries and a product.
     */
    @Test
    fun listsPagesToTheLastAndOpensEntries() {
        StandIn.server.reset()
        StandIn.signIn("13800000001")
        val home = Screen.open(HomeActivity::class.java)
        val selection = SelectionFragment.newInstance()
        // commitNow creates the fragment's view synchronously, so requireView, headerView and the
        // adapter can be used straight after.
        home.supportFragmentManager.beginTransaction().add(R.id.fragment_container, selection).commitNow()
        val adapter = selection.worthBuyingRecyclerAdapter
        StandIn.idleUntil("the first page") { adapter.count == 13 }
        assertFalse(selection.requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing)
        assertEquals(listOf(4), adapter.allData.indices.filter { adapter.getItem(it).is_title })
        // next holds the page to ask for; once the last page has come it is 0, which the second
        // scroll below relies on.
        assertEquals(2L, adapter.next)

        val list = selection.requireView().findViewById<EasyRecyclerView>(R.id.recycler_view).recyclerView
        list.scrollToPosition(adapter.itemCount - 1)
        StandIn.idleUntil("the last page") { adapter.next == 0L && adapter.count == 15 }
        // A second scroll to the end after next reached 0 must not add rows, which proves loading
        // stops at the last page.
        list.scrollToPosition(adapter.itemCount - 1)
        Screen.idle()
        assertEquals(15, adapter.count) // nothing more is asked for

        val header = selection.headerView
        for ((id, screen) in listOf(R.id.layout_ranking_list to RankingListActivity::class.java,
                R.id.layout_fast_purchase to FastPurchaseActivity::class.java, R.id.layout_classify_2 to ClassifiedActivity::class.java)) {
            Screen.tap(header.findViewById(id))
            // Screen.started consumes the next started intent, so each check sees only the screen
            // its own tap opened.
            assertEquals(screen.name, Screen.started(home))
        }
        Screen.tap(selection.requireView().findViewById<View>(R.id.layout_search))
        assertEquals(SearchActivity::class.java.name, Screen.started(home))

        // Scrolling back to the top lays out the first product's row again, since rowWith only
        // searches rows that are attached to the list.
        list.scrollToPosition(1)
        Screen.idle()
        // Item 0 is a product, not the title row, which sits at index 4.
        val first = adapter.getItem(0)
        Screen.tap(Screen.rowWith(list, first.short_title))
        assertEquals(CommodityActivity::class.java.name, Screen.started(home))
        assertEquals(first.id, state.commonProductData.id)
    }
}
