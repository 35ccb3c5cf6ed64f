/*
 * Tests ShareRecordActivity: it lists two pushes made beforehand through the app's own API client,
 * and a waiting push is withdrawn. The service expiry is set 30 days ahead before the two
 * shareProduct calls. rows() lays out the whole decor view at 480x4000 and keeps the RecyclerView
 * children that contain text_id; row() picks one of them by its trimmed product name. After a
 * withdrawal the open screen shows one status text, while a freshly built screen shows the status
 * the server returns.
 */
package com.milatec.app.ui.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.api
import com.milatec.app.data_transfer_object.CommonProductData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import sen.yuan.magic.magic_core.MagicSource
import java.time.LocalDate

/** Me → share records (ShareRecordActivity), withdrawing a waiting push. */
@RunWith(RobolectricTestRunner::class)
class ShareRecordActivityTest {
    @Test
    fun listsThePushesAndWithdrawsAWaitingOne() {
        StandIn.server.reset()
        StandIn.signIn("13800000001")
        // Set before either share; the test then expects both shares to appear as records.
        StandIn.server.setServiceExpiry("13800000001", LocalDate.now().plusDays(30))
        // two pushes made earlier (one to groups, one to Moments), through the app's own client
        MagicSource.api.shareProduct(CommonProductData(id = "610000000001")).toBlocking().first()
        // is_sns = 1 makes this the Moments push, whose row shows the image_icon mark.
        MagicSource.api.shareProduct(CommonProductData(id = "610000000003", is_sns = 1)).toBlocking().first()

        val screen = Robolectric.buildActivity(ShareRecordActivity::class.java).setup().get()
        StandIn.idleUntil("the records") { rows(screen).size == 2 }
        val newest = row(screen, "丝绒哑光口红持久不脱色")
        assertEquals(View.VISIBLE, newest.findViewById<View>(R.id.image_icon).visibility) // the Moments mark
        assertEquals(View.VISIBLE, newest.findViewById<View>(R.id.text_cancel).visibility)
        assertEquals(View.GONE, row(screen, "夏季碎花连衣裙女中长款雪纺裙").findViewById<View>(R.id.image_icon).visibility)

        // The wait comes before the click and so counts from the last tap.
        Thread.sleep(510) // the app ignores a second tap within 500 ms
        newest.findViewById<View>(R.id.text_cancel).performClick()
        // The click's handler runs on the main looper, so the dialog exists only after idling.
        StandIn.idleUntil("the withdraw question") { ShadowAlertDialog.getLatestAlertDialog() != null }
        val ask = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("是否撤回发单？", shadowOf(ask).title)
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        StandIn.idleUntil("the withdrawal") { ShadowToast.getTextOfLatestToast() == "撤销成功" }
        assertEquals("已撤销", newest.text(R.id.text_status))
        assertEquals(View.GONE, newest.findViewById<View>(R.id.text_cancel).visibility)
        // bound again, as when the list scrolls, the row still shows the withdrawal
        rows(screen)[0].let { (it.parent as RecyclerView).adapter!!.notifyDataSetChanged() }
        assertEquals("已撤销", row(screen, "丝绒哑光口红持久不脱色").text(R.id.text_status))
        assertEquals(View.GONE, row(screen, "丝绒哑光口红持久不脱色").findViewById<View>(R.id.text_cancel).visibility)

        // the server kept it: a fresh screen shows the withdrawn push without a cancel button
        val again = Robolectric.buildActivity(ShareRecordActivity::class.java).setup().get()
        StandIn.idleUntil("the records again") { rows(again).size == 2 }
        // A freshly loaded screen shows the status text the server returns, which differs from the
        // one set locally right after withdrawing.
        assertEquals("已取消", row(again, "丝绒哑光口红持久不脱色").text(R.id.text_status))
        assertEquals(View.GONE, row(again, "丝绒哑光口红持久不脱色").findViewById<View>(R.id.text_cancel).visibility)
        // The other push was not withdrawn, so it still offers its cancel button.
        assertEquals(View.VISIBLE, row(again, "夏季碎花连衣裙女中长款雪纺裙").findViewById<View>(R.id.text_cancel).visibility)
    }

    /**
     * Shorthand for the text of a child TextView, as a String.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * first throws NoSuchElementException when no row has that title.
     */
    private fun row(screen: ShareRecordActivity, title: String) = rows(screen).first { it.text(R.id.text_product_name).trim() == title }

    private fun rows(screen: ShareRecordActivity): List<View> {
        val root = screen.window.decorView
        // Laid out 4000 px tall so that every record row is bound as a child.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 4000)
        val list = find(root) { it is RecyclerView } as RecyclerView
        // Keeps only the children that contain text_id, which leaves out any other kind of child.
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.text_id) != null }
    }

    /**
     * Depth-first search that returns v itself if it matches, otherwise the first match among its
     * children in order, and null when nothing matches.
     */
    private fun find(v: View, match: (View) -> Boolean): View? = if (match(v)) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it), match) }.firstOrNull() }
}
