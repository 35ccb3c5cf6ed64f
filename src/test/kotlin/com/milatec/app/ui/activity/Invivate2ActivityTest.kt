/*
 * Reaches the invite poster the way the service page does. Me's layout_yun opens
 * CommonWebViewActivity, and the test then calls the WebView's JavaScript bridge handler openPage
 * directly, with an android_target naming Invivate2Activity. The poster sits in a banner filled
 * after the screen opens, so the test waits until the code text appears before asserting anything.
 * Two helpers support these checks: one flattens the view tree, and the other decodes any
 * ImageView bitmap as a QR code. The test then checks copying the code and the share phrase,
 * saving the poster, and WeChat sharing with activity checking on.
 */
package com.milatec.app.ui.activity

import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.ui.CommonWebViewActivity
import com.milatec.app.ui.activity.FromMe.follow
import com.milatec.app.ui.activity.FromMe.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import wendu.webviewjavascriptbridge.WVJBWebView

@RunWith(RobolectricTestRunner::class)
class Invivate2ActivityTest {
    /**
     * Pre-order walk: the view first, then each child's subtree in child order; a view that is not
     * a ViewGroup yields a one-element list.
     */
    private fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /**
     * Returns null instead of throwing when the drawable is not a BitmapDrawable or ZXing finds no
     * QR code. This lets the poster check try every ImageView in the banner and require only that
     * one of them decodes to the download URL.
     */
    private fun decode(image: ImageView): String? = runCatching {
        val bitmap = (image.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
    }.getOrNull()

    /** The invite poster, opened by the service page (Me's 服务) through the bridge's openPage. */
    @Test
    fun thePosterShowsTheCodeAndADownloadQrAndCopiesSavesOrSharesIt() {
        StandIn.server.reset()
        val (home, me) = FromMe.open("13800000001", "LM0001")
        tap(me.requireView().findViewById(R.id.layout_yun))
        val page = follow(home, CommonWebViewActivity::class.java)
        val bridge = shadowOf(page.findViewById<WVJBWebView>(R.id.webView)).getJavascriptInterface(WVJBWebView.INTERFACE_NAME)
            as WVJBWebView.JavascriptBridge
        // The JSON payload's android_target selects the screen to start; the start is not seen at
        // once, so the next line idles until an activity is pending before follow reads it.
        bridge.call("openPage", """{"android_target":"Invivate2Activity"}""", "")
        StandIn.idleUntil("openPage") { shadowOf(page).peekNextStartedActivity() != null }
        val screen = follow(page, Invivate2Activity::class.java)
        val banner = screen.findViewById<View>(R.id.banner)
        StandIn.idleUntil("the posters") { views(banner).any { it is TextView && it.text == "邀请码：LM0001" } }
        val download = StandIn.server.baseUrl() + "download/milatec.apk"
        assertTrue(views(banner).filterIsInstance<ImageView>().any { decode(it) == download })

        tap(views(banner).first { it is TextView && it.text == "邀请码：LM0001" })
        assertEquals("邀请码复制成功", ShadowToast.getTextOfLatestToast())
        val clipboard = screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("LM0001", clipboard.primaryClip!!.getItemAt(0).text)
        // layout_copy copies the whole share phrase, replacing the bare code copied just before,
        // so the second clipboard check sees the longer text.
        tap(screen.findViewById(R.id.layout_copy))
        assertEquals("分享口令复制成功", ShadowToast.getTextOfLatestToast())
        assertEquals("【代理邀请】下载地址：${download}，注册邀请码：LM0001", clipboard.primaryClip!!.getItemAt(0).text)

        StandIn.servePictures()
        tap(screen.findViewById(R.id.layout_save))
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        shadowOf(screen.application).checkActivities(true) // WeChat is not installed
        tap(screen.findViewById(R.id.layout_weixin))
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast())
    }
}
