/*
 * Drives the app's JPush receiver the way the push service would, against a Home screen whose
 * server data, signed-in user and stored notices are reset first. The receiver is found through
 * the package manager's registered broadcast receivers, so the test exercises whichever class the
 * manifest names. The first test follows a notice from arrival (kept in Realm, counted in
 * state.notices, bell shown) to being read when the notice list opens, then checks the
 * registration callback. The second test checks which screen each opened push type leads to.
 */
package com.milatec.app.config_jpush

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.data_transfer_object.NoticeItemData
import com.milatec.app.source.state
import com.milatec.app.ui.CommonWebViewActivity
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.MyTeamActivity
import com.milatec.app.ui.activity.NoticesActivity
import com.vicpin.krealmextensions.deleteAll
import com.vicpin.krealmextensions.queryFirst
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX

/**
 * JPush hands a push to the receiver the manifest registers for its RECEIVE_MESSAGE action, through the
 * JPushMessageReceiver callbacks (the stand-in delivers nothing itself, so the test calls them as JPush would).
 */
@RunWith(RobolectricTestRunner::class)
class MyJPushMessageReceiverTest {

    /**
     * Each test starts from the same base: the server forgets earlier changes and the seed user
     * 13800000001 is signed in. Stored notices are deleted so Realm holds only what the test adds,
     * and then Home is created, started and resumed.
     */
    private fun home(): HomeActivity {
        StandIn.server.reset()
        StandIn.signIn("13800000001")
        NoticeItemData().deleteAll()
        return Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    /** The receiver class the manifest registers for JPush's messages. */
    private fun receiver(context: Context): JPushMessageReceiver {
        // The action, plus a category and package equal to the app's own package, narrows the
        // query to the app's receiver; single() fails the test if none or more than one is
        // registered.
        val intent = Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").addCategory(context.packageName).setPackage(context.packageName)
        val found = context.packageManager.queryBroadcastReceivers(intent, 0).single()
        // The receiver is built by reflection through its no-argument constructor, as the system
        // would build it.
        return Class.forName(found.activityInfo.name).newInstance() as JPushMessageReceiver
    }

    /**
     * A notification as JPush delivers it: the extras JSON carries type, push_type, title and
     * link, and content is the body text. Content defaults to empty for pushes that are only
     * opened.
     */
    private fun push(extras: String, content: String = "") = NotificationMessage().apply {
        notificationExtras = extras
        notificationContent = content
    }

    @Test
    fun anArrivingPushIsKeptAndLightsTheBellUntilTheListIsOpened() {
        val home = home()
        val bell = home.findViewById<View>(R.id.icon_new)
        // Returns the next activity Home started after the click, or null when the tap started
        // none.
        val tapBell = {
            ViewX.touchTime = 0
            home.findViewById<View>(R.id.layout_notice).performClick()
            shadowOf(Looper.getMainLooper()).idle() // the click runs as a coroutine on the main thread
            StandIn.nextStarted(home)
        }
        // Opening the list once and waiting for its three rows to land in Realm gives a starting
        // point where the bell is hidden.
        val read = Robolectric.buildActivity(NoticesActivity::class.java, tapBell()).setup() // everything read
        StandIn.idleUntil("the list") { read.get().realm.where(NoticeItemData::class.java).findAll().size == 3 }
        // Tearing the list down first keeps it from taking the push that follows.
        read.pause().stop().destroy() // back to Home
        assertEquals(View.GONE, bell.visibility)

        // The arriving push is type 1 with push_type 101. The receiver stores it as a notice and
        // raises the unread count from 0 to 1, and the main looper must run before the bell shows.
        receiver(home).onNotifyMessageArrived(home,
            push("""{"type":1,"push_type":101,"title":"成员微信掉线","link":"周杰"}""", "周杰的微信已掉线"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, bell.visibility)
        assertEquals(1L, state.notices.number)
        val kept = NoticeItemData().queryFirst()!!
        // The stored notice takes its title from the extras, its content from notificationContent
        // and its type from the extras' type field.
        assertEquals(listOf("成员微信掉线", "周杰的微信已掉线", "1"), listOf(kept.title, kept.content, kept.type.toString()))

        // With one unread notice of type 1, the bell's intent carries notice_type 1.
        val list = tapBell() // opens on the tab of the kept notice
        assertEquals(NoticesActivity::class.java.name, list.component!!.className)
        assertEquals(1, list.getIntExtra("notice_type", -1))
        val reading = Robolectric.buildActivity(NoticesActivity::class.java, list).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // Opening the list marks the pushed notice read, so the bell hides again.
        assertEquals(View.GONE, bell.visibility)
        reading.pause().stop().destroy() // (a list left open would go on answering later tests' pushes)

        receiver(home).onRegister(home, "reg-0042") // the id sent as X-Device-Id
        // The id is read back straight from NetSource.registrationID.
        assertEquals("reg-0042", NetSource.registrationID)
    }

    /**
     * Each opened push is routed by its type and push_type pair, with link supplying the page or
     * the text to act on.
     */
    @Test
    fun anOpenedPushGoesWhereItsTypeSays() {
        val home = home()
        val opened = { extras: String ->
            receiver(home).onNotifyMessageOpened(home, push(extras))
            StandIn.nextStarted(home)
        }
        // push_type 50 opens the general web page. The relative link is joined to
        // NetSource.API_HOST_URL and left in state.url for that page to load.
        val page = opened("""{"type":0,"push_type":50,"link":"spa/notice/upgrade.html"}""")
        assertEquals(CommonWebViewActivity::class.java.name, page.component!!.className)
        assertEquals(NetSource.API_HOST_URL + "spa/notice/upgrade.html", state.url)

        // A system notice (type 0) and a team notice (type 1) both open the notice list, on the
        // tab given by notice_type.
        val system = opened("""{"type":0,"push_type":1}""")
        assertEquals(NoticesActivity::class.java.name, system.component!!.className)
        assertEquals(0, system.getIntExtra("notice_type", -1))
        val team = opened("""{"type":1,"push_type":0}""")
        assertEquals(NoticesActivity::class.java.name, team.component!!.className)
        assertEquals(1, team.getIntExtra("notice_type", -1))

        // push_type 101 opens the team screen and also copies the link to the clipboard with a
        // toast; push_type 102 opens the team screen without a link.
        assertEquals(MyTeamActivity::class.java.name, opened("""{"type":1,"push_type":101,"link":"周杰"}""").component!!.className)
        val clip = home.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("周杰", clip.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("微信昵称复制成功", ShadowToast.getTextOfLatestToast())
        assertEquals(MyTeamActivity::class.java.name, opened("""{"type":1,"push_type":102}""").component!!.className)

        assertNull(opened("""{"type":1,"push_type":7}""")) // unknown: nothing opens
    }
}
