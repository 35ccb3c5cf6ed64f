package com.milatec.app.ui.activity

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.data_transfer_object.NoticeItemData
import com.milatec.app.source.state
import com.milatec.app.ui.CommonWebViewActivity
import com.milatec.app.ui.fragment.NoticesFragment
import com.vicpin.krealmextensions.deleteAll
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import java.time.Duration

/** The notice list (system tab 0, team tab 1), loaded from the server and cached in Realm; a row opens its target. */
@RunWith(RobolectricTestRunner::class)
class NoticesActivityTest {
    private val opened = mutableListOf<ActivityController<NoticesActivity>>()

    /** Lists left open would go on answering later pushes (the bus is static): close them. */
    @After
    fun close() = opened.forEach { it.pause().stop().destroy() }

    private fun start(tab: Int): NoticesActivity =
        Robolectric.buildActivity(NoticesActivity::class.java, Intent().putExtra("notice_type", tab)).setup().also { opened += it }.get()

    private fun open(phone: String, tab: Int): NoticesActivity {
        StandIn.server.reset()
        StandIn.signIn(phone)
        NoticeItemData().deleteAll()
        return start(tab)
    }

    private fun list(activity: NoticesActivity, tab: Int): RecyclerView =
        activity.supportFragmentManager.fragments.filterIsInstance<NoticesFragment>().first { it.position == tab }
            .requireView().findViewById(R.id.recycler_view)

    /** Lays the list out tall enough for every row (and the footer) and returns the rows' titles. */
    private fun titles(list: RecyclerView): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.text_title) }
            .map { it.text.toString() }
    }

    private fun tap(row: View) {
        ViewX.touchTime = 0
        row.performClick()
    }

    @Test
    fun systemTabListsTheUsersNoticesAndOpensTheLinkedPage() {
        val activity = open("13800000001", 0)
        val list = list(activity, 0)
        StandIn.idleUntil("the system notices") { titles(list).size == 3 }
        assertEquals(listOf("订单收益到账", "系统升级通知", "佣金结算提醒"), titles(list))
        // The footer asked for page 2, which is empty: still the same three rows, no repeats.
        StandIn.idleUntil("the last page") { list.adapter!!.itemCount == 4 && titles(list).size == 3 }
        // Cached in Realm for the next opening.
        assertEquals(3, activity.realm.where(NoticeItemData::class.java).findAll().size)

        tap(list.getChildAt(titles(list).indexOf("佣金结算提醒"))) // no link: stays
        assertNull(StandIn.nextStarted(activity))
        tap(list.getChildAt(titles(list).indexOf("系统升级通知")))
        val next = StandIn.nextStarted(activity)
        assertEquals(CommonWebViewActivity::class.java.name, next.component!!.className)
        assertEquals(NetSource.API_HOST_URL + "spa/notice/upgrade.html", state.url)

        // Opened again: the cached rows first, then the same three from the server, none twice.
        val again = list(start(0), 0)
        assertEquals(3, titles(again).size)
        val end = System.currentTimeMillis() + 1500 // both answers (reload and footer) are in by then
        StandIn.idleUntil("the reload", 5000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); System.currentTimeMillis() > end }
        assertEquals(listOf("订单收益到账", "系统升级通知", "佣金结算提醒"), titles(again))
    }

    @Test
    fun teamTabRowsOpenTheTeamAndAnEmptyTeamListStaysEmpty() {
        val activity = open("13800000001", 1)
        val list = list(activity, 1)
        StandIn.idleUntil("the team notices") { titles(list).size == 2 }
        assertEquals(listOf("成员微信掉线", "新成员加入"), titles(list))
        tap(list.getChildAt(0)) // push_type 101: the nickname is copied, then the team screen
        assertEquals("微信昵称复制成功", ShadowToast.getTextOfLatestToast())
        assertEquals(MyTeamActivity::class.java.name, StandIn.nextStarted(activity).component!!.className)
        val clip = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(state.clipTextBySelf, clip.primaryClip!!.getItemAt(0).text.toString())
        tap(list.getChildAt(1)) // push_type 102
        assertEquals(MyTeamActivity::class.java.name, StandIn.nextStarted(activity).component!!.className)

        val empty = open("13800000002", 1)
        val none = list(empty, 1)
        StandIn.idleUntil("the empty answer") { none.adapter!!.itemCount == 1 } // only the no-more footer
        assertEquals(emptyList<String>(), titles(none))
        assertNull(StandIn.nextStarted(empty))

        StandIn.signIn(null) // signed out elsewhere: the server answers as to a guest
        val guest = start(1)
        StandIn.idleUntil("the guest answer") { shadowOf(guest).peekNextStartedActivity() != null }
        assertEquals(LoginMainActivity::class.java.name, StandIn.nextStarted(guest).component!!.className)
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
    }

    /** Rebuilt by the system (a turn, a restore), the team tab still asks for the team's notices. */
    @Test
    fun aRebuiltScreenKeepsTheTeamTab() {
        open("13800000001", 1)
        val rebuilt = opened.last().recreate().get()
        assertTrue(rebuilt.supportFragmentManager.fragments.filterIsInstance<NoticesFragment>().any { it.position == 1 })
    }
}
