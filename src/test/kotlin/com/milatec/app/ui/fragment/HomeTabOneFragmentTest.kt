package com.milatec.app.ui.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.source.state
import com.milatec.app.ui.CommonWebViewActivity
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.Screen
import com.milatec.app.ui.activity.CommodityActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.ShareActivity
import com.milatec.app.ui.activity.SuperSearchActivity
import com.milatec.app.ui.adapter.HomeOneAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeTabOneFragmentTest {
    private fun featured(home: HomeActivity): HomeTabOneFragment {
        var tab: HomeTabOneFragment? = null
        StandIn.idleUntil("the featured tab") {
            tab = home.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().firstOrNull()
                ?.childFragmentManager?.fragments?.filterIsInstance<HomeTabOneFragment>()?.firstOrNull()
            tab?.view != null
        }
        return tab!!
    }

    private fun feed(tab: HomeTabOneFragment) = tab.requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter as HomeOneAdapter

    private fun titles(tab: HomeTabOneFragment) =
        feed(tab).allData.filter { !it.showKeyWords }.map { it.short_title }

    /** The featured feed (keywords, products, portal menu), its end, a keyword chip, a product, a guest's share. */
    @Test
    fun featuredFeedPagesAndOpensSearchAndProduct() {
        StandIn.server.reset()
        StandIn.signIn(null)
        val home = Screen.open(HomeActivity::class.java)
        val tab = featured(home)
        StandIn.idleUntil("the portal menu") { Screen.viewWith(tab.requireView(), "疯抢榜") != null }
        assertTrue(Screen.texts(tab.headerView).containsAll(listOf("9.9包邮", "拼多多", "疯抢榜", "商学院", "新手教程")))
        // the featured feed is the brand items (7 in the seed: one page)
        assertEquals(7, titles(tab).size)
        // the hot keywords sit after the sixth product
        assertEquals(listOf("连衣裙", "口红", "坚果", "面膜", "收纳"), feed(tab).getItem(6).keywords)

        val list = tab.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // the last page: reaching the end asks for nothing more
        list.scrollToPosition(feed(tab).itemCount - 1)
        Screen.idle()
        Thread.sleep(300)
        Screen.idle()
        assertEquals("", tab.next)
        assertEquals(7, titles(tab).size)

        list.scrollToPosition(7)
        Screen.idle()
        Screen.tap(Screen.viewWith(list, "面膜")!!.parent as View)
        assertEquals(SuperSearchActivity::class.java.name, Screen.started(home))
        assertEquals("面膜", state.searchKeyword)

        list.scrollToPosition(1)
        Screen.idle()
        val first = feed(tab).getItem(0)
        Screen.tap(Screen.rowWith(list, first.short_title))
        assertEquals(CommodityActivity::class.java.name, Screen.started(home))
        assertEquals(first.id, state.commonProductData.id)
        // a guest's 分享赚 asks for a login first
        Screen.tap(Screen.viewWith(Screen.rowWith(list, first.short_title), "分享赚")!!)
        assertEquals(LoginMainActivity::class.java.name, Screen.started(home))
    }

    /** The header: a guest sees the guide and is sent to login; a user gets Taobao auth, the login page and the study page. */

    /** The header's guide: kept for a user not logged in to WeChat (its 去登录 opens the service page), hidden for one logged in and authorised. */
    @Test
    fun headerGuideFollowsTheWechatLoginAndTaobaoAuthorisation() {
        StandIn.server.reset()
        StandIn.signIn("13800000017")
        val ready = featured(Screen.open(HomeActivity::class.java))
        StandIn.idleUntil("the logged-in user's header") { ready.tvLogin?.text.toString() == "已登录" }
        assertEquals(View.GONE, ready.llGuide!!.visibility)

        StandIn.signIn("13800000001")
        val home = Screen.open(HomeActivity::class.java)
        val tab = featured(home)
        StandIn.idleUntil("the user's header") { tab.tvAuth?.text.toString() == "已授权" }
        assertEquals("去登录", tab.tvLogin!!.text.toString())
        assertEquals(View.VISIBLE, tab.llGuide!!.visibility)
        Screen.tap(tab.tvLogin!!)
        assertEquals(CommonWebViewActivity::class.java.name, Screen.started(home))
        assertEquals(StandIn.server.baseUrl() + "yfd/index.html", state.url)
    }
}
