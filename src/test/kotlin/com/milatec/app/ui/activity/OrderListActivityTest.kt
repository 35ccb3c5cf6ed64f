package com.milatec.app.ui.activity

import android.widget.Spinner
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

}
