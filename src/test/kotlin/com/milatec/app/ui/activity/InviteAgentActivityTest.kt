/*
 * Drives the agent invite screen under Robolectric, after FromMe.open has signed in as 13800000001
 * with code LM0001 and loaded Me. The activity is then built directly, and its code label, QR
 * image, copy, save and share actions are checked in one sequence. The QR bitmap is read into an
 * ARGB pixel array and decoded with ZXing, so the assertion compares the encoded text with the
 * server's download URL rather than the image itself. The share taps come last, after
 * StandIn.servePictures, with Robolectric's checkActivities(true) set so that starting an intent
 * no activity resolves fails instead of silently succeeding.
 */
package com.milatec.app.ui.activity

import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.ui.activity.FromMe.tap
import com.milatec.app.ui.activity.FromMe.text
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Invite agent: nothing in the app starts this screen; it is opened directly once Me has loaded the profile it reads. */
@RunWith(RobolectricTestRunner::class)
class InviteAgentActivityTest {
    @Test
    fun theInviteShowsTheCodeAndDownloadQrAndCopiesSavesOrSharesIt() {
        StandIn.server.reset()
        FromMe.open("13800000001", "LM0001")
        val screen = Robolectric.buildActivity(InviteAgentActivity::class.java).setup().get()
        assertEquals("我的邀请码：LM0001", text(screen.window.decorView, R.id.text_invitation_code))
        val qr = (screen.findViewById<ImageView>(R.id.image_qr).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        val download = StandIn.server.baseUrl() + "download/milatec.apk"
        assertEquals(download, QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels)))).text)

        val clipboard = screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        tap(screen.findViewById(R.id.text_invitation_code))
        assertEquals("邀请码复制成功", ShadowToast.getTextOfLatestToast())
        assertEquals("LM0001", clipboard.primaryClip!!.getItemAt(0).text)
        tap(screen.findViewById(R.id.layout_save))
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())

        StandIn.servePictures()
        shadowOf(screen.application).checkActivities(true) // neither WeChat nor QQ is installed
        tap(screen.findViewById(R.id.layout_weixin_friend))
        // Sharing to WeChat friends copies the full invite message before the missing-app toast,
        // so the clipboard now holds it instead of the bare code copied earlier.
        assertEquals("【代理邀请】下载地址：${download}，注册邀请码：LM0001", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast())
        tap(screen.findViewById(R.id.layout_QQ))
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast())
    }
}
