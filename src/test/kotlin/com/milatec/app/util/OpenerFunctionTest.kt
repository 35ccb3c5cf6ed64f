/*
 * A Robolectric test that opens the home screen signed out and waits for the portal's menu to
 * load. It then taps each menu row, a banner image, a marquee entry and both halves of a split
 * tile, in that order. After each tap it checks which activity was started, the extras that
 * activity carries, or the URL left in the shared state. Where nothing can be started, it checks
 * the toast instead. The local open helper ties each tap to the name of the activity the home
 * screen started.
 */
package com.milatec.app.util

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.MenuWebviewActivity
import com.milatec.app.ui.Screen
import com.milatec.app.ui.activity.CompilationActivity
import com.milatec.app.ui.activity.CourseActivity
import com.milatec.app.ui.activity.FirstOrderAwardActivity
import com.milatec.app.ui.activity.NinePostageActivity
import com.milatec.app.ui.activity.PurchaseRankActivity
import com.milatec.app.ui.activity.TypeActivity
import com.milatec.app.ui.fragment.HomeFragment
import com.milatec.app.ui.fragment.HomeTabOneFragment
import com.milatec.app.ui.pdd.activity.PddHomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OpenerFunctionTest {
    /** The portal's menu, banners and marquee open their app screens, web pages, Taobao and other apps. */
    @Test
    fun portalItemsOpenTheirTargets() {
        StandIn.server.reset()
        StandIn.signIn(null)
        val home = Screen.open(HomeActivity::class.java)
        val homeTab = home.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        // The child fragment may not exist yet, so firstOrNull and the safe calls keep the
        // condition false until it exists and its menuList holds items. The header is read only
        // after that.
        StandIn.idleUntil("the portal") { homeTab.childFragmentManager.fragments.filterIsInstance<HomeTabOneFragment>().firstOrNull()?.menuList?.isNotEmpty() == true }
        // single() fails the test unless exactly one HomeTabOneFragment is attached.
        val header = homeTab.childFragmentManager.fragments.filterIsInstance<HomeTabOneFragment>().single().headerView
        val menu = header.findViewById<RecyclerView>(R.id.menu_view)
        // Taps the menu row showing title and returns what Screen.started reports for home. The
        // result is compared with activity class names, and null means no screen started.
        fun open(title: String): String? {
            Screen.tap(Screen.rowWith(menu, title))
            return Screen.started(home)
        }
        assertEquals(NinePostageActivity::class.java.name, open("9.9包邮"))
        assertEquals(PddHomeActivity::class.java.name, open("拼多多"))
        assertEquals(PurchaseRankActivity::class.java.name, open("疯抢榜"))
        assertEquals(CourseActivity::class.java.name, open("商学院"))
        assertEquals(FirstOrderAwardActivity::class.java.name, open("首单奖励"))
        // These two rows use Screen.follow, which gives the started activity itself, so its
        // position and intent can be checked. The 淘抢购 row must open TypeActivity at position 1.
        Screen.tap(Screen.rowWith(menu, "淘抢购"))
        assertEquals(1, Screen.follow(home, TypeActivity::class.java).position)
        Screen.tap(Screen.rowWith(menu, "新手教程"))
        assertEquals("新手教程", Screen.follow(home, MenuWebviewActivity::class.java).intent.getStringExtra("from"))
        // The expected URL is the server's base URL with the course page path appended directly,
        // so the equality holds only if the app builds the URL the same way.
        assertEquals(StandIn.server.baseUrl() + "spa/course/index.html", state.url)

        // Taps the image in the first row of list_view_p1. It must start CompilationActivity with
        // the type, id and title extras checked below.
        Screen.tap(header.findViewById<RecyclerView>(R.id.list_view_p1).getChildAt(0).findViewById(R.id.img))
        val sale = Screen.follow(home, CompilationActivity::class.java).intent
        // The three extras are read in order and compared as one list, so a mismatch shows all
        // three values at once.
        assertEquals(listOf("activity", "midyear", "年中大促"), listOf("type", "id", "title").map { sale.getStringExtra(it) })

        // viewWith returns a nullable view, so a missing marquee text fails here with a
        // NullPointerException.
        Screen.tap(Screen.viewWith(home.findViewById(R.id.viewFlipper), "新人首单立减5元")!!)
        Screen.follow(home, MenuWebviewActivity::class.java)
        assertEquals(StandIn.server.baseUrl() + "spa/notice/newbie.html", state.url)

        // Taobao (the trade SDK refuses here) and another app (none installed) end in a message, not a screen
        val split = header.findViewById<RecyclerView>(R.id.list_view_p2).getChildAt(0)
        Screen.tap(split.findViewById(R.id.img))
        // The Taobao half starts no screen. Instead, its toast must contain the tmall URL.
        assertEquals(null, Screen.started(home))
        assertEquals(true, ShadowToast.getTextOfLatestToast()?.contains("https://chaoshi.tmall.com/"))
        // Set only after the Taobao tap: from here Robolectric throws ActivityNotFoundException
        // for intents no installed activity resolves. That is what drives the img2 tap to the
        // 未检测到相应客户端 toast.
        shadowOf(home.application).checkActivities(true)
        Screen.tap(split.findViewById<View>(R.id.img2))
        assertEquals("未检测到相应客户端", ShadowToast.getTextOfLatestToast())
    }
}
