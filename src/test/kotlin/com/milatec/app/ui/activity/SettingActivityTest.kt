/*
 * Exercises SettingActivity: the account rows, unbinding WeChat (including from a screen whose
 * data is out of date), the notice switch, the update check and APK download, the entry rows and
 * the long-press QR scan. open() resets the StandIn server, signs in and waits until the phone row
 * is filled, so each test starts from seeded data. tap() clicks a view, idles the main looper and
 * returns the next started intent, or null if none started. confirm() presses the positive button
 * of the latest AlertDialog. unbindElsewhere changes the server directly over HTTP, so an already
 * open screen keeps showing the old binding.
 */
package com.milatec.app.ui.activity

import android.Manifest
import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.source.state
import com.milatec.app.ui.CommonWebViewActivity
import com.milatec.app.ui.MenuWebviewActivity
import com.milatec.app.ui.widget.NeedUpdateDialog
import com.milatec.app.ui.widget.UpdateDialog
import com.liulishuo.filedownloader.services.FileDownloadService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import java.time.Duration

/** The settings screen (SettingActivity), reached from the Me tab's gear. */
@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    private fun open(phone: String): SettingActivity {
        StandIn.server.reset()
        StandIn.signIn(phone)
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // The phone row fills only once the profile has arrived, so it serves as the sign that the
        // screen is loaded.
        StandIn.idleUntil("the profile") { settings.findViewById<TextView>(R.id.text_phone).text.isNotEmpty() }
        return settings
    }

    /**
     * Reads the text of a TextView by id as a String.
     */
    private fun text(activity: SettingActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * With long = true it long-presses instead of clicking. Tests use a null result to assert that
     * a row only copies text or shows a toast.
     */
    private fun tap(activity: android.app.Activity, id: Int, long: Boolean = false): Intent? {
        // Set to 0 before every click. The other test classes instead sleep 510 ms between taps.
        ViewX.touchTime = 0
        activity.findViewById<View>(id).let { if (long) it.performLongClick() else it.performClick() }
        shadowOf(Looper.getMainLooper()).idle() // clicks run as coroutines on the main thread
        return StandIn.nextStarted(activity)
    }

    /**
     * Works only if the latest dialog is an AlertDialog; the cast throws otherwise.
     */
    private fun confirm() {
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The user unbinds WeChat on another device (the same request the app sends). */
    private fun unbindElsewhere(phone: String) {
        // A plain HttpURLConnection with the phone's server-issued token changes only the server's
        // record, which leaves the app's client and its state untouched.
        val http = java.net.URL(StandIn.server.baseUrl() + "v2/social/connections/1").openConnection() as java.net.HttpURLConnection
        http.requestMethod = "DELETE"
        http.setRequestProperty("Authorization", "Bearer " + StandIn.server.tokenFor(phone))
        // Fails right here unless the response body holds "status":true.
        assertTrue(http.inputStream.reader().readText().contains("\"status\":true"))
    }

    @Test
    fun showsTheAccountUnbindsWeChatAndSwitchesNotices() {
        // This screen loads while WeChat is still bound, so after unbindElsewhere it is showing
        // out-of-date data.
        val stale = open("13800000001")
        StandIn.idleUntil("the bound WeChat") { text(stale, R.id.text_wx) == "李明" }
        unbindElsewhere("13800000001")
        // Tapping the binding still shown and then confirming sends an unbind that the server now
        // refuses, and the refusal arrives as a toast.
        tap(stale, R.id.layout_wx)
        confirm()
        StandIn.idleUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "尚未绑定微信" }

        val settings = open("13800000001")
        // The masked number keeps the first three and last four digits: "13800000001" is shown as
        // "138****0001".
        assertEquals("138****0001", text(settings, R.id.text_phone))
        StandIn.idleUntil("the bound WeChat") { text(settings, R.id.text_wx) == "李明" }
        assertEquals("1.2.0", text(settings, R.id.text_app_version))

        tap(settings, R.id.layout_wx)
        assertEquals("是否解绑微信号", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        confirm()
        StandIn.idleUntil("the unbinding") { text(settings, R.id.text_wx) == "点击绑定" }
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast())
        // Nothing bound now: the row goes to the Taobao sign-in, which the Baichuan stand-in refuses.
        tap(settings, R.id.layout_wx)
        StandIn.idleUntil("the refusal") { ShadowToast.getTextOfLatestToast()?.startsWith("登录失败") == true }

        tap(settings, R.id.image_notice) // off -> on, kept by the server
        // The switch state is read from the view's tag, which holds the mipmap id of the image
        // shown.
        assertEquals(R.mipmap.fdsz_button_xz, settings.findViewById<View>(R.id.image_notice).tag)
        // A freshly built activity gets the switch from the server, so a matching tag here proves
        // the change was saved.
        val reopened = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        StandIn.idleUntil("the kept switch") { reopened.findViewById<View>(R.id.image_notice).tag == R.mipmap.fdsz_button_xz }
    }

    @Test
    fun offersANewVersionOnlyWhenThereIsOne() {
        // FileProvider keeps its roots in a static cache: drop those of an earlier test's app directories
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        var settings = open("13800000001")
        // new_icon becomes INVISIBLE once the check has found no newer version, so this wait also
        // means the check has finished.
        StandIn.idleUntil("the update check") { settings.findViewById<View>(R.id.new_icon).visibility == View.INVISIBLE }
        tap(settings, R.id.layout_app_version)
        // With no newer version on the server, tapping the version row opens no NeedUpdateDialog.
        assertNull(StandIn.dialogOf(settings, NeedUpdateDialog::class.java))

        // From here on the server reports version 9.9.9, and a newly built activity runs the check
        // again.
        StandIn.server.setLatestVersion("9.9.9", false, "新功能")
        settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // isUpdate turns true once the check has found the newer version.
        StandIn.idleUntil("the update check") { settings.isUpdate }
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.new_icon).visibility)
        tap(settings, R.id.layout_app_version)
        val dialog = StandIn.dialogOf(settings, NeedUpdateDialog::class.java)!!
        assertEquals(true, dialog.dialog?.isShowing)
        // FileDownloader runs in its own bound service, which Robolectric does not connect by itself.
        val service = Robolectric.buildService(FileDownloadService.SeparateProcessService::class.java).create().get()
        shadowOf(settings.application).setComponentNameAndServiceForBindService(
            ComponentName(settings, FileDownloadService.SeparateProcessService::class.java), service.onBind(Intent()))
        // Starts the download from the dialog's update button.
        dialog.dialog!!.findViewById<View>(R.id.tv_update).performClick()
        // The APK comes from the server's download_url and is handed to the installer.
        // (FileDownloader hands its progress to the main thread in delayed batches: let the clock run.)
        StandIn.idleUntil("the downloaded APK") {
            // Each poll moves the main looper's clock on by 50 ms, so that delayed messages run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // The installer intent is recognised by its APK MIME type. peek leaves the intent in
            // the queue.
            shadowOf(settings).peekNextStartedActivity()?.type == "application/vnd.android.package-archive"
        }
        assertNull(StandIn.dialogOf(settings, UpdateDialog::class.java)) // the progress dialog closed
    }

    @Test
    fun entriesOpenTheirScreensAndAScannedLinkOpensAfterConfirming() {
        val settings = open("13800000001")
        // Each row's tap returns the intent it started. A null would make the safe-call chain give
        // null, and the assertion fails.
        assertEquals(PhoneActivity::class.java.name, tap(settings, R.id.layout_phone)?.component?.className)
        assertEquals(PasswordActivity::class.java.name, tap(settings, R.id.layout_change_password)?.component?.className)
        assertEquals(AboutActivity::class.java.name, tap(settings, R.id.layout_about)?.component?.className)
        assertEquals(PersonalStoreActivity::class.java.name, tap(settings, R.id.layout_personal_store)?.component?.className)
        assertEquals(CommonWebViewActivity::class.java.name, tap(settings, R.id.layout_my_calss)?.component?.className)
        // This row sets state.url to NetSource.API_HOST_URL plus "squads" before opening the web
        // view.
        assertEquals(NetSource.API_HOST_URL + "squads", state.url)
        // The copy row starts nothing and puts the text it shows, "kefu_weixin", on the clipboard.
        assertNull(tap(settings, R.id.layout_raw)) // copies the text the row shows
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        assertEquals("kefu_weixin", (settings.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString())

        // The permission is granted first; the long press is then expected to start QRActivity
        // directly.
        shadowOf(settings.application).grantPermissions(Manifest.permission.CAMERA)
        val scan = tap(settings, R.id.layout_app_version, long = true)!!
        assertEquals(com.example.lib_base.zxing.QRActivity::class.java.name, scan.component!!.className)
        // receiveResult hands the activity a result as if QRActivity had returned it. Text that is
        // not a link only gets an error toast.
        shadowOf(settings).receiveResult(scan, 99, Intent().putExtra("content", "not a link"))
        assertEquals("二维码错误", ShadowToast.getTextOfLatestToast())
        val link = StandIn.server.baseUrl() + "spa/partner.html"
        shadowOf(settings).receiveResult(scan, 99, Intent().putExtra("content", link))
        confirm()
        assertEquals(MenuWebviewActivity::class.java.name, StandIn.nextStarted(settings).component!!.className)
        assertEquals(link, state.url)
    }

    /** The personal store, from Settings: its URL, copied, and opened as a web page. */
    @Test
    fun personalStoreShowsCopiesAndOpensItsUrl() {
        val settings = open("13800000001")
        // PersonalStoreActivity is built from the intent the settings row started, so it gets the
        // same extras.
        val store = Robolectric.buildActivity(PersonalStoreActivity::class.java, tap(settings, R.id.layout_personal_store)).setup().get()
        val url = StandIn.server.baseUrl() + "shop/LM0001"
        StandIn.idleUntil("the store's URL") { store.findViewById<TextView>(R.id.text_url).text.toString() == url }
        // Copying starts no activity, so tap returns null.
        assertNull(tap(store, R.id.click_copy))
        assertEquals("已复制", ShadowToast.getTextOfLatestToast())
        assertEquals(url, (store.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString())
        // Visiting the store opens the same URL in CommonWebViewActivity, with the URL passed
        // through state.url.
        assertEquals(CommonWebViewActivity::class.java.name, tap(store, R.id.click_visit_store)?.component?.className)
        assertEquals(url, state.url)
    }
}
