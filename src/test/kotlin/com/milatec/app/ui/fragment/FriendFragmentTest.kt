/*
 * Tests FriendFragment, the Moments page inside ShareActivity, against StandIn.server. Every test
 * signs in the same phone, and open loads the profile and a fixed product into state, starts
 * ShareActivity and waits until the page has its push state, template and auto-push row. The tests
 * cover a paid push and the warning before a repeat, refusal when the service has no expiry set,
 * and manual sharing to the com.tencent.mm screens. Server effects are checked by reading share
 * records back through the API.
 */
package com.milatec.app.ui.fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.api
import com.milatec.app.source.state
import com.milatec.app.ui.CommonWebViewActivity
import com.milatec.app.ui.activity.ShareActivity
import com.milatec.app.ui.activity.ShareSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import sen.yuan.magic.magic_core.MagicSource
import java.time.LocalDate

/** Push to Moments and manual share: daily picks → share → 推到朋友圈 (FriendFragment in ShareActivity). */
@RunWith(RobolectricTestRunner::class)
class FriendFragmentTest {
    private val phone = "13800000017"

    @Before
    fun signIn() {
        // Reset, sign in and clear pushStateData, so that open's wait sees this page's own load
        // rather than a previous test's.
        StandIn.server.reset()
        StandIn.signIn(phone)
        state.pushStateData = null
    }

    /** [snsPushed]: whether the server says the product went to Moments before (the page learns it after opening). */
    private fun open(snsPushed: Boolean = false): Pair<ShareActivity, FriendFragment> {
        // Fetched with blocking API calls so profile and product are in state before ShareActivity
        // starts.
        state.userProfileData = MagicSource.api.getProfile().toBlocking().first().data!! // as signing in keeps it
        state.commonProductData = MagicSource.api.getRecommendProductList(1, 1, "").toBlocking().first().data!!.items
            .first { it.id == "610000000001" }
        val intent = Intent(RuntimeEnvironment.getApplication(), ShareActivity::class.java).putExtra("index", 1)
        val screen = Robolectric.buildActivity(ShareActivity::class.java, intent).setup().get()
        lateinit var page: FriendFragment
        // The fragment is looked up inside the wait because it may not be attached yet. The wait
        // ends only when push state, a matching is_sns_pushed, the share template and a visible
        // ll_auto are all present.
        StandIn.idleUntil("the Moments page") {
            page = screen.supportFragmentManager.fragments.filterIsInstance<FriendFragment>().firstOrNull() ?: return@idleUntil false
            state.pushStateData != null && page.is_sns_pushed == snsPushed && page.shareTemplateData != null &&
                page.view?.findViewById<View>(R.id.ll_auto)?.visibility == View.VISIBLE
        }
        return screen to page
    }

    private fun tap(v: View) {
        Thread.sleep(510) // the app ignores a second tap within 500 ms
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Reads the user's share records from the server with a blocking call.
     */
    private fun records() = MagicSource.api.getShareRecordsData().toBlocking().first().data!!.items

    /**
     * Returns the most recently shown AlertDialog, or null if none was shown since the last reset.
     */
    private fun latestAlert() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?

    @Test
    fun pushesToMomentsWithTheCommentAndWarnsBeforeARepeat() {
        // An expiry 30 days ahead lets the push through; the expired-service test sets none and is
        // refused.
        StandIn.server.setServiceExpiry(phone, LocalDate.now().plusDays(30))
        val (screen, page) = open()
        // The comment field starts with the template's placeholders, not with resolved text.
        assertEquals("{淘口令}\n{购买方式}", page.footView.findViewById<EditText>(R.id.edit_comment).text.toString())

        tap(page.requireView().findViewById(R.id.paidui))
        StandIn.idleUntil("the push") { ShadowToast.getTextOfLatestToast() == "推送成功" }
        // A successful push closes the share screen and records exactly one Moments share.
        assertTrue(screen.isFinishing)
        assertEquals(listOf("夏季碎花连衣裙女中长款雪纺裙" to true), records().map { it.title to it.is_sns })

        // pushed to Moments before: a warning first, which can lead to the settings
        val (again, page2) = open(snsPushed = true)
        // On a page that has already been pushed, chadui first shows a warning instead of pushing.
        tap(page2.requireView().findViewById(R.id.chadui))
        assertEquals("请使用“关闭朋友圈每日限制教程”进行设置，防止过度分享导致封闭", shadowOf(latestAlert()).message)
        // The positive button only opens ShareSettingActivity; the record count staying at 1 shows
        // nothing was pushed.
        latestAlert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ShareSettingActivity::class.java.name, StandIn.nextStarted(again).component!!.className)
        assertEquals(1, records().size)

        // Cleared so latestAlert returns the new warning and not the one already answered.
        ShadowAlertDialog.reset()
        tap(page2.requireView().findViewById(R.id.chadui))
        latestAlert()!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick() // 不再提醒
        // The negative button pushes anyway, so the record count reaches 2.
        StandIn.idleUntil("the repeat push") { records().size == 2 }
    }

    @Test
    fun anExpiredServiceShowsTheRenewalAlert() {
        // No setServiceExpiry call here, so the push below must be refused.
        val (screen, page) = open()
        tap(page.requireView().findViewById(R.id.paidui))
        StandIn.idleUntil("the refusal") { latestAlert() != null }
        assertEquals("您的服务已到期，请续费后再推送", ShadowToast.getTextOfLatestToast())
        assertEquals("服务续费提示", shadowOf(latestAlert()).title)
        latestAlert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(CommonWebViewActivity::class.java.name, StandIn.nextStarted(screen).component!!.className)
        // The refused push leaves no share record.
        assertEquals(0, records().size)
    }

    @Test
    fun manualShareSavesTheCommandImageAndHandsTheImagesToWeChat() {
        // Lets the product's image downloads succeed, so files can be written and shared.
        StandIn.servePictures()
        val (screen, page) = open()
        tap(page.footView.findViewById(R.id.layout_weixin))
        var share: Intent? = null
        StandIn.idleUntil("the WeChat share") {
            // Drains every started intent and keeps the last one aimed at com.tencent.mm, since
            // other activities may have been started before it.
            generateSequence { StandIn.nextStarted(screen) }.forEach { if (it.component?.packageName == "com.tencent.mm") share = it }
            share != null
        }
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast()) // the command image (QR code and prices)
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", share!!.component!!.className)
        val files = share!!.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.map { StandIn.fileOf(it) }
        assertEquals(2, files.size) // the command image, then the product's second image
        assertTrue(files.all { it.isFile && it.length() > 0 })
        assertTrue(files[0].name.startsWith("610000000001" + "17")) // product id + user id + time
        // the Moments text is on the clipboard for pasting
        assertEquals("显瘦百搭，清凉一夏", page.edit_text!!.text.toString())
        assertEquals("显瘦百搭，清凉一夏", state.clipTextBySelf)

        // Moments takes the command image alone
        tap(page.footView.findViewById(R.id.layout_weixin_friend))
        // share still holds the earlier intent, so the wait checks the class name to tell the new
        // one apart.
        StandIn.idleUntil("the Moments share") {
            generateSequence { StandIn.nextStarted(screen) }.forEach { if (it.component?.packageName == "com.tencent.mm") share = it }
            share!!.component!!.className == "com.tencent.mm.ui.tools.ShareToTimeLineUI"
        }
        // Moments receives a single EXTRA_STREAM uri instead of a list, and its file carries the
        // same name prefix as the command image.
        assertTrue(StandIn.fileOf(share!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!).name.startsWith("61000000000117"))
    }
}
