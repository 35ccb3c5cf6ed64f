/*
 * Reaches the pending-review screen by signing in with the password of an account awaiting review,
 * then builds RegisterOkActivity from the intent the login started. It checks the verifier's
 * WeChat id and decodes the QR image shown with ZXing, comparing it with a server URL. The copy
 * button is tapped twice. With no WeChat package installed it copies the id and shows a toast.
 * After installWeChat has registered a launchable WeChat package with the package manager, the
 * same tap starts WeChat.
 */
package com.milatec.app.ui.activity

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.ui.YuFaDanReLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import sen.yuan.magic.magic_core.xFunctor.ViewX

/** The pending-review screen, shown when an account waiting for review signs in. */
@RunWith(RobolectricTestRunner::class)
class RegisterOkActivityTest {

    /**
     * Clears the double-tap guard, clicks, then idles the main looper so the click's effects can
     * be asserted at once.
     */
    private fun tap(view: View) {
        ViewX.touchTime = 0
        view.performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Copies the bitmap's ARGB pixels row by row into one array, with the row stride equal to the
     * width, and decodes them with ZXing's QR reader. The reader throws if it finds no code.
     */
    private fun decodeQr(bitmap: Bitmap): String {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }

    @Test
    fun unapprovedLoginShowsTheVerifiersQrAndCopiesTheirWeChatId() {
        StandIn.server.reset()
        StandIn.signIn(null)
        val login = Robolectric.buildActivity(YuFaDanReLoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.edit_phone).setText("13800000004")
        login.findViewById<EditText>(R.id.edit_password).setText("pass0004")
        // cb_raw is checked before the login tap.
        login.findViewById<android.widget.CheckBox>(R.id.cb_raw).isChecked = true
        // Clears anything already started, so the wait below sees only the activity the login
        // starts.
        shadowOf(login).clearNextStartedActivities()
        tap(login.findViewById(R.id.login_button))
        StandIn.idleUntil("the review screen") { shadowOf(login).peekNextStartedActivity() != null }
        val screen = Robolectric.buildActivity(RegisterOkActivity::class.java, StandIn.nextStarted(login)).setup().get()

        assertEquals("米拉审核员", screen.findViewById<TextView>(R.id.wx_id_tv).text.toString())
        val qr = (screen.findViewById<ImageView>(R.id.qr_image).drawable as BitmapDrawable).bitmap
        // Compares the decoded text rather than the pixels, so this checks what the QR encodes.
        assertEquals(StandIn.server.baseUrl() + "img/verifier_qr.png", decodeQr(qr))

        // copy: the id goes to the clipboard; without WeChat the user is told so
        tap(screen.findViewById(R.id.tv_copy))
        val clipboard = screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("米拉审核员", clipboard.primaryClip!!.getItemAt(0).text.toString())
        // The id is copied before WeChat is looked for, so the clipboard holds it even when WeChat
        // is missing.
        assertEquals("你还未安装微信", ShadowToast.getTextOfLatestToast())

        // with WeChat installed, copy opens it
        installWeChat()
        tap(screen.findViewById(R.id.tv_copy))
        val opened = StandIn.nextStarted(screen)
        // The started intent may name WeChat by component or only by package, so either form is
        // accepted.
        assertEquals("com.tencent.mm", opened.component?.packageName ?: opened.`package`)
    }

    /**
     * Adds a com.tencent.mm package and a launcher activity for it to Robolectric's package
     * manager, so a MAIN or LAUNCHER intent for that package resolves.
     */
    private fun installWeChat() {
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" }
        })
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tencent.mm")
        pm.addResolveInfoForIntent(launch, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.tencent.mm"; name = "com.tencent.mm.ui.LauncherUI" }
        })
    }
}
