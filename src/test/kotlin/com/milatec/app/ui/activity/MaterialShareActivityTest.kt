/*
 * Exercises the material share screen for account 13800000017 in three tests. The first pushes a
 * material to Moments and confirms a repeat push. The second covers the refusals for an expired
 * service, an exceeded group quota and an empty selection. The third shares images to WeChat by
 * hand. Each test starts after StandIn.server.reset() with a signed-in session and the profile
 * cached in state. open() puts the chosen material into state before building the activity, then
 * waits for both the shareable groups and pushStateData. Outcomes are read from toasts, dialogs,
 * started intents and the share records returned by the API.
 */
package com.milatec.app.ui.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.api
import com.milatec.app.source.state
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import sen.yuan.magic.magic_core.MagicSource
import java.time.LocalDate

/** Material feed → share a material (MaterialShareActivity), as 13800000017 (robot logged in, quota of one group). */
@RunWith(RobolectricTestRunner::class)
class MaterialShareActivityTest {
    private val phone = "13800000017"

    @Before
    fun signIn() {
        StandIn.server.reset()
        StandIn.signIn(phone)
        // toBlocking().first() fetches the profile synchronously, so state holds it before any
        // screen is built.
        state.userProfileData = MagicSource.api.getProfile().toBlocking().first().data!! // as signing in keeps it
    }

    /** Opens the screen the way the feed's share button does: the material in state, no extras. */
    private fun open(): MaterialShareActivity {
        state.commonProductData = MagicSource.api.getMaterialList(0).toBlocking().first().data!!.items.first { it.title == "口红试色合集" }
        // Clearing pushStateData makes the wait below observe this screen's answer rather than a
        // value left by an earlier open.
        state.pushStateData = null // known once this screen's answer arrives
        val screen = Robolectric.buildActivity(MaterialShareActivity::class.java).setup().get()
        // Both conditions must hold in the same poll; asserting before they do would race the
        // screen's network answers.
        StandIn.idleUntil("the groups and push state") { screen.shareableGroups.size == 2 && state.pushStateData != null }
        return screen
    }

    private fun tap(v: View) {
        Thread.sleep(510) // the app ignores a second tap within 500 ms
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun menu(screen: MaterialShareActivity, label: String): View {
        val list = screen.findViewById<RecyclerView>(R.id.recycler_share_auto_menu)
        // Measuring and laying out at a fixed 480×300 makes the RecyclerView bind its rows so they
        // can be found by label; first throws NoSuchElementException if no row matches.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 300)
        return (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.text_menu).text == label }
    }

    /**
     * Records come straight from the API, so assertions reflect what the server stored.
     */
    private fun records() = MagicSource.api.getShareRecordsData().toBlocking().first().data!!.items

    private fun latestAlert() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?

    @Test
    fun pushesTheMaterialToMomentsAndAsksBeforeARepeat() {
        // A 30-day expiry keeps the service active; without it the push is refused, as the second
        // test shows.
        StandIn.server.setServiceExpiry(phone, LocalDate.now().plusDays(30))
        val screen = open()
        assertEquals("3", screen.findViewById<TextView>(R.id.text_material_num).text)
        assertEquals(" / 3", screen.findViewById<TextView>(R.id.text_material_num_total).text)

        tap(menu(screen, "朋友圈"))
        StandIn.idleUntil("the push") { ShadowToast.getTextOfLatestToast() == "推送成功" }
        assertTrue(screen.isFinishing)
        assertEquals(listOf("口红试色合集" to true), records().map { it.title to it.is_sns })

        val again = open()
        tap(menu(again, "朋友圈"))
        // A second push of the same material asks first; accepting it adds a second record rather
        // than replacing the first.
        assertEquals("您已经推送过此素材，确定要再次推送吗？", shadowOf(latestAlert()).title)
        latestAlert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        StandIn.idleUntil("the repeat push") { records().size == 2 }
    }

    @Test
    fun refusalsAndAnEmptySelection() {
        val screen = open()
        tap(menu(screen, "排队推"))
        // No expiry has been set in this test yet, so the first push is refused as expired; the
        // quota refusal can only appear once the service is extended.
        StandIn.idleUntil("the expired refusal") { ShadowToast.getTextOfLatestToast() == "您的服务已到期，请续费后再推送" }

        StandIn.server.setServiceExpiry(phone, LocalDate.now().plusDays(30))
        tap(menu(screen, "插队推"))
        StandIn.idleUntil("the quota refusal") { ShadowToast.getTextOfLatestToast() == "服务配额不足，当前最多可推送1个群" }

        // deselecting every material in the picker leaves nothing to push
        tap(screen.findViewById(R.id.click_to_select_material))
        val picker = Robolectric.buildActivity(SelectMaterialActivity::class.java, StandIn.nextStarted(screen)).setup().get()
        val grid = picker.findViewById<RecyclerView>(R.id.recycler_view)
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 480, 800)
        (0 until grid.childCount).forEach { grid.getChildAt(it).performClick() }
        assertEquals("0 / 3", picker.findViewById<TextView>(R.id.text_material_num).text)
        tap(picker.findViewById(R.id.click_button))
        assertTrue(picker.isFinishing)
        tap(menu(screen, "排队推"))
        assertEquals("推送素材不能为空", ShadowToast.getTextOfLatestToast())
        assertEquals(0, records().size)
    }

    @Test
    fun manualShareHandsTheSelectedImagesToWeChat() {
        StandIn.servePictures()
        val screen = open()
        tap(screen.findViewById(R.id.layout_weixin))
        var share: Intent? = null
        StandIn.idleUntil("the WeChat share") {
            // Drains every started intent and keeps the last one aimed at the WeChat package; any
            // other starts are skipped.
            generateSequence { StandIn.nextStarted(screen) }.forEach { if (it.component?.packageName == "com.tencent.mm") share = it }
            share != null
        }
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", share!!.component!!.className)
        // StandIn.fileOf turns each stream Uri into a file, so the test can check that the images
        // were really written.
        val files = share!!.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.map { StandIn.fileOf(it) }
        assertEquals(2, files.toSet().size) // the two image materials, each in its own file
        assertTrue(files.all { it.isFile && it.length() > 0 })
        assertEquals(0, records().size) // nothing pushed by the robot
    }
}
