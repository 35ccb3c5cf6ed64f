package com.milatec.app.ui.activity

import android.os.Looper
import android.widget.Spinner
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.source.state
import com.milatec.app.ui.CommonWebViewActivity
import com.milatec.app.ui.activity.FromMe.follow
import com.milatec.app.ui.activity.FromMe.tap
import com.milatec.app.ui.activity.FromMe.texts
import com.milatec.app.ui.fragment.MyOrdersFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** My orders: nothing in the app starts this screen (Me's 我的订单 opens the order web page), so it is opened directly. */
@RunWith(RobolectricTestRunner::class)
class OrderListActivityTest {
    @Test
    fun meMyOrdersOpensTheOrderWebPage() {
        val (home, me) = FromMe.open("13800000001", "LM0001")
        tap(me.requireView().findViewById(R.id.layout_my_order))
        follow(home, CommonWebViewActivity::class.java)
        assertEquals(StandIn.server.baseUrl() + "spa/orders/index.html", state.url)
    }

    /** Waits, with the clock moving on (a new spinner selection is reported at the next layout), until the page lists [ids]. */
    private fun orders(screen: OrderListActivity, tab: Int, vararg ids: String) = StandIn.idleUntil("orders ${ids.toList()}") {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        StandIn.settled() && screen.supportFragmentManager.fragments.filterIsInstance<MyOrdersFragment>()
            .firstOrNull { it.position == tab }?.adapter?.allData?.map { it.trade_id } == ids.toList()
    }

    /** The time spinner and the paid / cleared filters, over the user's own orders and the team's. */
    @Test
    fun timeAndStatusFiltersListTheUsersAndTheTeamsOrders() {
        StandIn.server.reset()
        StandIn.signIn("13800000001")
        val screen = Robolectric.buildActivity(OrderListActivity::class.java).setup().get()
        assertEquals("本月", screen.findViewById<Spinner>(R.id.spinner).selectedItem)
        orders(screen, 0, "T1001") // this month's paid orders
        val spinner = screen.findViewById<Spinner>(R.id.spinner)
        spinner.setSelection(1, false) // reported at the next layout, as on a device
        orders(screen, 0) // yesterday's paid orders
        tap(screen.findViewById(R.id.text_status_cleared))
        orders(screen, 0, "T1002") // yesterday's cleared orders
        spinner.setSelection(0, false)
        orders(screen, 0) // today's cleared orders
        tap(screen.findViewById(R.id.text_status_paid))
        orders(screen, 0, "T1001")
        screen.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        orders(screen, 1, "T1005") // the team's
        val team = screen.supportFragmentManager.fragments.filterIsInstance<MyOrdersFragment>().first { it.position == 1 }
        assertEquals(false, team.requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing)
    }
}
