/*
 * Drives HomeActivity under Robolectric to check the home page's category tabs, its category menu
 * popup and its header icons. Each test resets the server and signs in, opens the activity through
 * Screen, and waits with StandIn.idleUntil for content that loads after a server answer. The tabs
 * and homeFragment helpers read the live TabLayout and the one HomeFragment, so each check
 * reflects what is on screen. The first test opens the page twice and edits only the stored
 * categories in between.
 */
package com.milatec.app.ui.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.android.api.NotificationMessage
import com.game.rxhttp.LocalSpUtil
import com.google.android.material.tabs.TabLayout
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.config_jpush.MyJPushMessageReceiver
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.Screen
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.NoticesActivity
import com.milatec.app.ui.activity.SearchActivity
import com.milatec.app.ui.activity.TransformCommandActivity
import com.milatec.app.ui.activity.TypeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    /**
     * Reads the tab titles in order. getTabAt is non-null for each index below tabCount, so the !!
     * cannot fire here.
     */
    private fun tabs(home: HomeActivity) = home.findViewById<TabLayout>(R.id.tab_layout_recommend).let { t ->
        (0 until t.tabCount).map { t.getTabAt(it)!!.text.toString() }
    }

    /**
     * single() fails the test if the activity holds no HomeFragment or more than one.
     */
    private fun homeFragment(home: HomeActivity) = home.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()

    /** The server's categories become the tabs after 精选 and the category menu; a pick opens its channel. */
    @Test
    fun categoriesMakeTheTabsAndTheMenuOpensAChannel() {
        StandIn.server.reset()
        StandIn.signIn(null)
        val home = Screen.open(HomeActivity::class.java)
        // The fixed 精选 tab can be present alone, so more than one tab means the server's
        // categories have arrived.
        StandIn.idleUntil("the category tabs") { tabs(home).size > 1 }
        assertEquals(listOf("精选", "女装", "美妆", "食品", "居家"), tabs(home))

        // The popup is read only after the tap that shows it; the !! turns a missing popup into a
        // failure here.
        Screen.tap(home.findViewById(R.id.image_home_menu))
        val menu = homeFragment(home).quotationDescWindow!!.contentView
        // Picking 美妆 in the left type list brings its block in menu_recycler_view into reach, and
        // the 口红 row inside that block's own recycler_view is then tapped.
        Screen.tap(Screen.rowWith(menu.findViewById(R.id.type_recycler_view), "美妆"))
        val beauty = Screen.rowWith(menu.findViewById(R.id.menu_recycler_view), "美妆")
        Screen.tap(Screen.rowWith(beauty.findViewById<RecyclerView>(R.id.recycler_view), "口红"))
        val channel = Screen.follow(home, TypeActivity::class.java)
        // The opened channel carries the ids 201 and 2 and the row's title, which ties the tapped
        // row to the channel.
        assertEquals(201L, channel.classify)
        assertEquals(2L, channel.cid)
        assertEquals("口红", channel.findViewById<android.widget.TextView>(R.id.text_act_title).text.toString())

        // The categories are kept: the next start builds its tabs from what was stored, without asking again.
        LocalSpUtil.saveString(state.category_name_sp, LocalSpUtil.getString(state.category_name_sp).replace("居家", "家居"))
        val again = Screen.open(HomeActivity::class.java)
        // Only the fifth title differs from the first start's list, and only the stored copy was
        // renamed.
        assertEquals(listOf("精选", "女装", "美妆", "食品", "家居"), tabs(again))
    }

    /** The bell (badge from a push, login for a guest, the notices of the pushed type), search and command icons. */
    @Test
    fun bellSearchAndCommandIcons() {
        StandIn.server.reset()
        StandIn.signIn(null)
        val home = Screen.open(HomeActivity::class.java)
        // The badge view is captured once, so the same view is checked before and after the
        // notices open.
        val badge = home.findViewById<View>(R.id.icon_new)
        Screen.tap(home.findViewById(R.id.layout_notice))
        // As a guest, the bell starts login instead of the notices.
        assertEquals(LoginMainActivity::class.java.name, Screen.started(home))

        StandIn.signIn("13800000001")
        // The count is zeroed so that the badge depends on this one push alone.
        state.notices.number = 0
        // Calls the receiver directly. The type 1 in the extras JSON is the value the notices
        // screen later receives as notice_type.
        MyJPushMessageReceiver().onNotifyMessageArrived(home, NotificationMessage().apply {
            notificationExtras = """{"type":1,"title":"收益到账","push_type":0}"""
            notificationContent = "您有一笔收益"
        })
        Screen.idle()
        assertEquals(View.VISIBLE, badge.visibility)
        Screen.tap(home.findViewById(R.id.layout_notice))
        val notices = Screen.follow(home, NoticesActivity::class.java)
        // The -1 default makes a missing extra fail rather than pass as 0.
        assertEquals(1, notices.intent.getIntExtra("notice_type", -1))
        Screen.idle()
        // Opening the notices clears the badge once the main looper has run.
        assertEquals(View.GONE, badge.visibility)

        Screen.tap(home.findViewById(R.id.layout_search))
        assertEquals(SearchActivity::class.java.name, Screen.started(home))
        Screen.tap(home.findViewById(R.id.image_command))
        assertEquals(TransformCommandActivity::class.java.name, Screen.started(home))
    }
}
