/*
 * Checks the notice bar in the Discover header against the stored notice and a newly arriving
 * push. The test clears stored notices and the unread count, attaches a fresh DiscoverFragment to
 * Home, waits for the latest notice to load, and confirms it was also saved in Realm. A push
 * handed to the receiver then replaces the bar's text and shows an unread count of 1. Tapping the
 * bar opens the notice list on the push's type tab.
 */
package com.milatec.app.ui

import android.os.Looper
import android.view.View
import android.widget.TextView
import cn.jpush.android.api.NotificationMessage
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.config_jpush.MyJPushMessageReceiver
import com.milatec.app.data_transfer_object.NoticeItemData
import com.milatec.app.source.state
import com.milatec.app.ui.activity.NoticesActivity
import com.vicpin.krealmextensions.deleteAll
import com.vicpin.krealmextensions.queryFirst
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sen.yuan.magic.magic_core.xFunctor.ViewX

/**
 * The latest notice in the Discover page's notice bar (getLatestNotice), kept in Realm, replaced by an arriving
 * push. Nothing in the app creates DiscoverFragment yet, so it is added to Home's fragment container
 * the way HomeActivity adds its tabs.
 */
@RunWith(RobolectricTestRunner::class)
class DiscoverNoticeBarTest {

    @Test
    fun showsTheLatestNoticeAndThenAnArrivingPush() {
        StandIn.server.reset()
        StandIn.signIn("13800000001")
        NoticeItemData().deleteAll()
        // Zeroing the count means the later "1" can only come from the push.
        state.notices.number = 0
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val discover = DiscoverFragment()
        // commitNow attaches the fragment synchronously, so its header exists when the next lines
        // read it.
        home.supportFragmentManager.beginTransaction().add(R.id.fragment_container, discover).commitNow()
        // Each call looks the view up again, since the header's texts change as data arrives.
        val bar = { id: Int -> discover.headerView.findViewById<TextView>(id) }

        StandIn.idleUntil("the latest notice") { bar(R.id.text_notice_title).text.toString() == "订单收益到账" }
        assertEquals("您的订单T1002收益已结算", bar(R.id.text_notice_content).text.toString())
        assertEquals(View.GONE, bar(R.id.notice_number).visibility) // nothing unread
        assertEquals("订单收益到账", NoticeItemData().queryFirst()!!.title)

        // The receiver is built directly here, with no manifest lookup.
        MyJPushMessageReceiver().onNotifyMessageArrived(home, NotificationMessage().apply {
            notificationExtras = """{"type":1,"push_type":102,"title":"新成员加入"}"""
            notificationContent = "吴敏加入了您的团队"
        })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("新成员加入", bar(R.id.text_notice_title).text.toString())
        assertEquals("吴敏加入了您的团队", bar(R.id.text_notice_content).text.toString())
        assertEquals("1", bar(R.id.notice_number).text.toString())
        assertEquals(View.VISIBLE, bar(R.id.notice_number).visibility)

        ViewX.touchTime = 0
        discover.headerView.findViewById<View>(R.id.layout_notice).performClick() // the bar opens the list on the pushed notice's tab
        shadowOf(Looper.getMainLooper()).idle()
        val list = StandIn.nextStarted(home)
        assertEquals(NoticesActivity::class.java.name, list.component!!.className)
        assertEquals(1, list.getIntExtra("notice_type", -1))
    }
}
