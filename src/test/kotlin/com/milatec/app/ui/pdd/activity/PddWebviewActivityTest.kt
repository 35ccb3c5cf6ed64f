package com.milatec.app.ui.pdd.activity

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.source.state
import com.milatec.app.ui.activity.PayActivity
import com.milatec.app.ui.activity.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import sen.yuan.magic.magic_core.xFunctor.ViewX
import wendu.webviewjavascriptbridge.WVJBWebView
import java.util.Date

/** A PDD campaign page (PddWebviewActivity, from the PDD home's tiles): the page, and sharing it. */
@RunWith(RobolectricTestRunner::class)
class PddWebviewActivityTest {

    /** Keeps the user's profile the way the app does on a profile refresh (its service expiry decides Moments sharing). */
    private fun keepProfile() {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        StandIn.idleUntil("the profile") { settings.findViewById<TextView>(R.id.text_phone).text.isNotEmpty() }
    }

    /** Taps the red-packet tile on the PDD home and opens the page it starts. */
    private fun redPacketPage(): PddWebviewActivity {
        val home = Robolectric.buildActivity(PddHomeActivity::class.java).setup().get()
        StandIn.idleUntil("the campaign links") { home.pddUrlData.red.url.isNotEmpty() }
        tap(home.findViewById(R.id.ll_red))
        return Robolectric.buildActivity(PddWebviewActivity::class.java, StandIn.nextStarted(home)).setup().get()
    }

    private fun tap(view: View) {
        ViewX.touchTime = 0
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun clip(context: Context) =
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    @Test
    fun showsTheCampaignAndSharesItsLink() {
        StandIn.server.reset()
        StandIn.signIn("13800000001")
        keepProfile() // service expired (the seed)
        val page = redPacketPage()
        val link = StandIn.server.baseUrl() + "spa/pdd/red.html"
        assertEquals(link, shadowOf(page.findViewById<WVJBWebView>(R.id.webView)).lastLoadedUrl)
        assertEquals("长按识别拆红包", page.findViewById<TextView>(R.id.tv_info).text.toString())
        assertNotNull(page.findViewById<ImageView>(R.id.iv_code).drawable) // the link's QR code

        tap(page.findViewById(R.id.ll_copy))
        assertEquals("拼多多现金红包\n$link", clip(page))
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        tap(page.findViewById(R.id.ll_wechat)) // to a friend: copied, then WeChat, which isn't installed here
        assertEquals("你还未安装微信", ShadowToast.getTextOfLatestToast())
        tap(page.findViewById(R.id.ll_quan)) // Moments needs a paid-up service: the renewal screen instead
        assertEquals(PayActivity::class.java.name, StandIn.nextStarted(page).component!!.className)
    }

    @Test
    fun aPaidUpMemberSharesThePosterToMoments() {
        StandIn.servePictures()
        StandIn.server.reset()
        StandIn.server.setServiceExpiry("13800000001", Date(System.currentTimeMillis() + 30 * 24 * 3600 * 1000L))
        StandIn.signIn("13800000001")
        keepProfile()
        val page = redPacketPage()
        tap(page.findViewById(R.id.ll_quan))
        assertTrue(ShadowToast.showedToast("保存成功")) // the poster
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast()) // then the text and link
        val share = StandIn.nextStarted(page)
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", share.component!!.className)
        val poster = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertTrue(poster.toString(), poster.toString().contains("pdd_red"))
        assertTrue(state.clipTextBySelf.endsWith("spa/pdd/red.html"))
    }
}
