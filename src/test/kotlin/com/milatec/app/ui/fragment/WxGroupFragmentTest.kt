/*
 * Exercises the WeChat-group push page inside ShareActivity. It covers pushing to picked or all
 * groups, the confirm before a repeat push, and refusals for expired service, exceeded quota and
 * an empty pick, plus the copy and save buttons. Before each test the server is reset and the user
 * signed in. open then fills state from the API, builds ShareActivity with index 0 and waits until
 * the fragment has its groups, template and pushed flag. pickGroups ticks named rows in
 * SelectShareGroupsDialog and confirms, and records reads the server's share records, so each push
 * is checked where it lands.
 */
package com.milatec.app.ui.fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.api
import com.milatec.app.source.APIs
import com.milatec.app.source.state
import com.milatec.app.ui.CommonWebViewActivity
import com.milatec.app.ui.activity.ShareActivity
import com.milatec.app.ui.widget.SelectShareGroupsDialog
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

/**
 * Daily picks → share → 推到微信群 (WxGroupFragment in ShareActivity), pushing through the WeChat robot of
 * 13800000017 (robot logged in, two groups, a quota of one group).
 */
@RunWith(RobolectricTestRunner::class)
class WxGroupFragmentTest {
    private val phone = "13800000017"

    /**
     * Runs before each test, so every test starts from the reset seed with the same signed-in
     * user.
     */
    @Before
    fun signIn() {
        StandIn.server.reset()
        StandIn.signIn(phone)
    }

    /**
     * Opens the share screen the way the daily picks' share button does (product in state, index 0); [pushed]: whether
     * the server says the product went to groups before (the page learns it after opening).
     */
    private fun open(pushed: Boolean = false): Pair<ShareActivity, WxGroupFragment> {
        // toBlocking().first() waits for the answer on the test thread, so state is filled before
        // the activity is built.
        state.userProfileData = MagicSource.api.getProfile().toBlocking().first().data!! // as signing in keeps it
        state.commonProductData = MagicSource.api.getRecommendProductList(1, 0, "").toBlocking().first().data!!.items
            .first { it.id == "610000000001" }
        // Index 0 is the extra the daily picks' share button passes.
        val intent = Intent(RuntimeEnvironment.getApplication(), ShareActivity::class.java).putExtra("index", 0)
        val screen = Robolectric.buildActivity(ShareActivity::class.java, intent).setup().get()
        val page = screen.supportFragmentManager.fragments.filterIsInstance<WxGroupFragment>().first()
        StandIn.idleUntil("the groups page") {
            // All four conditions must hold together; waiting on isPushed matters when pushed is
            // true, since the page learns it only after opening.
            page.isPushed == pushed && page.shareableGroups.size == 2 && page.shareTemplateData != null && page.requireView().findViewById<View>(R.id.ll_auto).visibility == View.VISIBLE
        }
        return screen to page
    }

    private fun tap(v: View) {
        Thread.sleep(510) // the app ignores a second tap within 500 ms
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * names may be empty, which confirms the dialog with nothing ticked.
     */
    private fun pickGroups(screen: ShareActivity, vararg names: String) {
        val dialog = StandIn.dialogOf(screen, SelectShareGroupsDialog::class.java)!!.dialog!!
        val root = dialog.window!!.decorView
        // Without a measure and layout the dialog's list binds no rows, and childCount would be 0.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 800)
        val list = root.findViewById<RecyclerView>(R.id.recycler_view)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        // Both groups must be listed before any pick, so a wrong or empty dialog fails here.
        assertEquals(listOf("多多好物1群", "多多好物2群"), rows.map { it.findViewById<TextView>(R.id.text).text.toString() })
        // Each named row is clicked once; names that match no row are ignored.
        rows.filter { it.findViewById<TextView>(R.id.text).text in names }.forEach { it.performClick() }
        root.findViewById<View>(R.id.tv_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun records() = MagicSource.api.getShareRecordsData().toBlocking().first().data!!.items

    /**
     * Null until an AlertDialog is shown; ShadowAlertDialog.reset clears it between refusals.
     */
    private fun latestAlert() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?

    @Test
    fun pushesToThePickedGroupAndAsksBeforeARepeat() {
        // A service valid for 30 more days avoids the expiry refusal the seed gives.
        StandIn.server.setServiceExpiry(phone, LocalDate.now().plusDays(30))
        // With push_customize_groups set, a push opens the group picker rather than sending to all
        // groups.
        MagicSource.api.changeProfile(APIs.ShareSetting(push_customize_groups = 1, push_sns_ignore_me = 1)).toBlocking().first()
        val (screen, page) = open()
        // The share text starts from the product's short title in brackets.
        assertTrue(page.requireView().findViewById<EditText>(R.id.edit).text.startsWith("【碎花雪纺连衣裙】"))

        tap(page.requireView().findViewById(R.id.paidui))
        pickGroups(screen, "多多好物1群")
        StandIn.idleUntil("the push") { ShadowToast.getTextOfLatestToast() == "推送任务已提交" }
        // The record holds the product's full title with is_sns false.
        assertEquals(listOf("夏季碎花连衣裙女中长款雪纺裙" to false), records().map { it.title to it.is_sns })

        // a second visit knows the product was pushed and asks first
        val (again, page2) = open(pushed = true)
        tap(page2.requireView().findViewById(R.id.chadui))
        pickGroups(again, "多多好物2群")
        // Picking a group for a product already pushed raises this confirm instead of sending.
        val ask = latestAlert()!!
        assertEquals("该商品已推送过，是否再次推送？", shadowOf(ask).message)
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The positive button sends anyway, giving a second record.
        StandIn.idleUntil("the repeat push") { records().size == 2 }
    }

    @Test
    fun refusalsShowTheRenewalAndQuotaAlerts() {
        // expired service (the seed): the renewal alert opens the payment page
        val (screen, page) = open()
        tap(page.requireView().findViewById(R.id.paidui))
        // The seed's service is expired, so the first push is refused with a toast and an alert.
        StandIn.idleUntil("the refusal") { latestAlert() != null }
        assertEquals("您的服务已到期，请续费后再推送", ShadowToast.getTextOfLatestToast())
        assertEquals("服务续费提示", shadowOf(latestAlert()).title)
        latestAlert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(CommonWebViewActivity::class.java.name, StandIn.nextStarted(screen).component!!.className)
        // state.url is passed as the message, so a failure shows the URL actually opened.
        assertTrue(state.url, state.url.contains("continuation?extra="))

        // renewed, but all groups (2) are more than the quota (1)
        StandIn.server.setServiceExpiry(phone, LocalDate.now().plusDays(30))
        ShadowAlertDialog.reset()
        // On the same open page with a renewed service, chadui targets all 2 groups against a
        // quota of 1 and is refused.
        tap(page.requireView().findViewById(R.id.chadui))
        StandIn.idleUntil("the quota refusal") { latestAlert() != null }
        assertEquals("服务配额不足，当前最多可推送1个群", ShadowToast.getTextOfLatestToast())
        assertEquals("服务配额不足提示", shadowOf(latestAlert()).title)

        // picking groups but none of them
        MagicSource.api.changeProfile(APIs.ShareSetting(push_customize_groups = 1, push_sns_ignore_me = 1)).toBlocking().first()
        val (third, page3) = open()
        tap(page3.requireView().findViewById(R.id.paidui))
        pickGroups(third)
        // Confirming with no group ticked is refused before anything is sent, so no record
        // appears.
        StandIn.idleUntil("the empty refusal") { ShadowToast.getTextOfLatestToast() == "没有可推送的微信群" }
        assertEquals(0, records().size)
    }

    @Test
    fun copyFillsInTheCommandAndSaveKeepsTheImages() {
        val (_, page) = open()
        tap(page.requireView().findViewById(R.id.tv_copy))
        StandIn.idleUntil("the copy") { ShadowToast.getTextOfLatestToast() == "复制成功" }
        // The command is fetched separately, so the copied text can be compared with it.
        val command = MagicSource.api.getCommand(state.commonProductData).toBlocking().first().data!!.code
        val copied = state.clipTextBySelf
        // The brace check catches a template field left unreplaced in the copied text.
        assertTrue(copied, copied.startsWith("【碎花雪纺连衣裙】") && copied.contains(command) && !copied.contains("{"))
        assertTrue(copied, copied.contains("长按复制这条信息，打开手机淘宝即可领券购买"))

        tap(page.requireView().findViewById(R.id.layout_save))
        StandIn.idleUntil("the saved images") { ShadowToast.getTextOfLatestToast() == "已保存" }
        // The saved file must exist and be non-empty, not just the toast.
        assertTrue(java.io.File(sen.yuan.magic.magic_core.xFunctor.forjava.utils.FileUtils.getInstance().getFilePath(page.saveImageName)).length() > 0)
    }
}
