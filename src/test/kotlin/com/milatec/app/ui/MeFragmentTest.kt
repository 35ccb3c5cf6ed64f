/*
 * Covers Home's Me tab. The helpers sign in a seed user on a reset server, build Home, switch to
 * the Me tab and read texts from the fragment's view. tap() clicks an entry, runs the main looper
 * and returns the next started activity, or null when the entry acts in place. The tests check the
 * refreshed account figures, how the colour of the expiry line follows the days left, the screen
 * or web address behind each entry, contacting the team leader, and that a guest answer leaves no
 * progress showing.
 */
package com.milatec.app.ui

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.source.state
import com.milatec.app.ui.activity.CollectionActivity
import com.milatec.app.ui.activity.FindOrderActivity
import com.milatec.app.ui.activity.IncomeDetailsActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.MyTeamActivity
import com.milatec.app.ui.activity.MyWXGroupActivity
import com.milatec.app.ui.activity.SettingActivity
import com.milatec.app.ui.activity.ShareRecordActivity
import com.milatec.app.ui.activity.ShareSettingActivity
import com.milatec.app.ui.activity.WithDrawRecordActivity
import com.milatec.app.ui.activity.WithdrawActivity
import com.milatec.app.ui.activity.FromMe
import com.milatec.app.ui.widget.AddWxDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import sen.yuan.magic.magic_core.xFunctor.ViewX
import java.text.SimpleDateFormat
import java.util.Date

/** Home's Me tab (MeFragment): the refreshed account, the service expiry line and where each entry leads. */
@RunWith(RobolectricTestRunner::class)
class MeFragmentTest {
    /**
     * One day in milliseconds. The Long is needed because 30 * day is about 2.59 billion, more
     * than an Int can hold.
     */
    private val day = 24 * 3600 * 1000L

    /**
     * Returns the controller rather than the activity, so callers can drive the lifecycle further.
     */
    private fun meTab(phone: String): ActivityController<HomeActivity> {
        StandIn.server.reset()
        StandIn.signIn(phone)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        home.get().findViewById<View>(R.id.navigation_me).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return home
    }

    private fun me(home: HomeActivity) = home.meFragment!!.requireView()
    private fun text(home: HomeActivity, id: Int) = me(home).findViewById<TextView>(id).text.toString()

    private fun tap(home: HomeActivity, id: Int): Intent? {
        ViewX.touchTime = 0
        me(home).findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle() // the click runs as a coroutine on the main thread
        return StandIn.nextStarted(home)
    }

    @Test
    fun showsTheAccountAndColoursTheServiceExpiry() {
        // The expiry is cut down to the whole minute, so 12:34:56.789 becomes 12:34:00.000; this
        // matches the minute-level format the line shows, so the formatted strings compare equal.
        val end = Date((System.currentTimeMillis() + 30 * day) / 60000 * 60000)
        StandIn.server.reset()
        // The expiry is set on the server before Home loads.
        StandIn.server.setServiceExpiry("13800000001", end)
        StandIn.signIn("13800000001")
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        home.findViewById<View>(R.id.navigation_me).performClick()
        // The phone is shown with its middle four digits masked.
        StandIn.idleUntil("the Me data") { text(home, R.id.text_user_phone) == "138****0001" }
        assertEquals("邀请码 LM0001", text(home, R.id.text_invitation_code))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(me(home).findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing) // the spinner stopped
        assertEquals("¥864.00", text(home, R.id.text_total_income))
        assertEquals("团长", text(home, R.id.tv_grade))
        val expiry = me(home).findViewById<TextView>(R.id.text_expired_at)
        assertEquals("服务到期时间：" + SimpleDateFormat("yyyy-MM-dd HH:mm").format(end), expiry.text.toString())
        // With thirty days left, the expiry line stays white.
        assertEquals(ContextCompat.getColor(home, R.color.white), expiry.currentTextColor)

        // Back on the tab later: ends within a week -> the renew colour; ended -> red.
        for ((ends, colour) in listOf(2 * day to R.color.renew, -day to R.color.red)) {
            // Earlier loads are awaited first, so a late answer carrying the old expiry can't
            // overwrite the new one.
            StandIn.idleUntil("the loads before") { StandIn.settled() }
            StandIn.server.setServiceExpiry("13800000001", Date(System.currentTimeMillis() + ends))
            // Pausing and resuming brings the tab back into view, which loads the new expiry.
            controller.pause().resume()
            StandIn.idleUntil("the new expiry") { expiry.currentTextColor == ContextCompat.getColor(home, colour) }
        }
    }

    @Test
    fun eachEntryOpensItsScreen() {
        val home = meTab("13800000001").get()
        StandIn.idleUntil("the Me data") { text(home, R.id.text_invitation_code) == "邀请码 LM0001" }
        val screens = listOf(R.id.cl_income to IncomeDetailsActivity::class.java, R.id.image_setting to SettingActivity::class.java,
            R.id.text_withdraw to WithdrawActivity::class.java, R.id.layout_income to WithDrawRecordActivity::class.java,
            R.id.layout_my_groups to MyWXGroupActivity::class.java, R.id.layout_share_setting to ShareSettingActivity::class.java,
            R.id.layout_share_record to ShareRecordActivity::class.java, R.id.layout_find_order to FindOrderActivity::class.java,
            R.id.layout_my_teams to MyTeamActivity::class.java, R.id.layout_collect to CollectionActivity::class.java)
        // Each entry must start exactly its listed activity; a null intent fails the check with a
        // null className.
        for ((id, screen) in screens) assertEquals(screen.name, tap(home, id)?.component?.className)

        val host = StandIn.server.baseUrl()
        // Every address but the FAQ's is built on the server's base URL; the FAQ goes to a fixed
        // outside address.
        val pages = listOf(R.id.layout_my_order to host + "spa/orders/index.html", R.id.layout_weixin to host + "weixin",
            R.id.layout_yun to host + "yfd/index.html", R.id.layout_faq to "http://h5.tutorial.example/static/tutorial.html")
        for ((id, url) in pages) {
            assertEquals(CommonWebViewActivity::class.java.name, tap(home, id)?.component?.className)
            assertEquals(url, state.url)
        }

        // The invite and copy rows act in place, so no activity starts.
        assertNull(tap(home, R.id.layout_invite)) // copies the invite code
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        val clip = home.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("LM0001", clip.primaryClip!!.getItemAt(0).text.toString())
        assertNull(tap(home, R.id.layout_copy)) // copies the WeChat id the row shows (no WeChat here)
        assertEquals("你还未安装微信", ShadowToast.getTextOfLatestToast())
        // The WeChat id is copied even though WeChat then can't be opened.
        assertEquals("kefu_weixin", clip.primaryClip!!.getItemAt(0).text.toString())
    }

    /** Contact the team leader: the leader's WeChat id in AddWxDialog, copied on "add" (no WeChat here); no leader, no button. */
    @Test
    fun contactTheTeamLeader() {
        StandIn.server.reset()
        // User 13800000002 has a team leader, so the add button shows.
        val (home, me) = FromMe.open("13800000002", "WF0002")
        val button = me.requireView().findViewById<View>(R.id.btn_add_wx)
        assertEquals(View.VISIBLE, button.visibility)
        FromMe.tap(button)
        // The wait checks that the dialog is showing, not just that it exists.
        StandIn.idleUntil("the leader's WeChat id") { StandIn.dialogOf(home, AddWxDialog::class.java)?.dialog?.isShowing == true }
        val dialog = StandIn.dialogOf(home, AddWxDialog::class.java)!!.dialog!!
        assertEquals("微信号：liming_wx", dialog.findViewById<TextView>(R.id.tv_wx_id).text.toString())
        FromMe.tap(dialog.findViewById(R.id.tv_add))
        assertEquals("你还未安装微信", ShadowToast.getTextOfLatestToast())
        val clip = home.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("liming_wx", clip.primaryClip!!.getItemAt(0).text.toString())

        // A user with no leader gets no button.
        val (_, alone) = FromMe.open("13800000006", "WM0006")
        assertEquals(View.GONE, alone.requireView().findViewById<View>(R.id.btn_add_wx).visibility)
    }

    /** A guest answer on the Me tab opens login beneath which Home keeps no progress dialog or spinner. */
    @Test
    fun aGuestAnswerLeavesNoProgressUp() {
        StandIn.signIn("13800000001")
        // Resetting after signing in keeps the token on the app's side while the server no longer
        // knows it.
        StandIn.server.reset() // the server forgets the token: the Me data answers as to a guest
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        StandIn.idleUntil("the home loads") { StandIn.settled() }
        // Drains every activity Home's own loads started, so the next one read is the Me tab's.
        while (StandIn.nextStarted(home) != null) Unit // what Home's own loads opened
        home.findViewById<View>(R.id.navigation_me).performClick()
        StandIn.idleUntil("the login chooser") { StandIn.nextStarted(home)?.component?.className == LoginMainActivity::class.java.name }
        assertFalse(home.loadingDialog.dialog.isShowing)
        assertFalse(me(home).findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing)
    }
}
