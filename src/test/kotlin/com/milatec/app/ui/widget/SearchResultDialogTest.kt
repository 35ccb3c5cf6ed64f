/*
 * A product link is copied, AboutActivity is started, and the test waits for SearchResultDialog.
 * It then checks what the dialog shows and which detail screen a tap on it opens. found() does the
 * copy, the start and the wait, and returns the screen with its dialog, so the clip is always set
 * before setup. A Taobao link leads to CommodityActivity with its id in state.commonProductData. A
 * PDD link leads to PddCommodityActivity with its id as the goods_id extra.
 */
package com.milatec.app.ui.widget

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.source.state
import com.milatec.app.ui.activity.AboutActivity
import com.milatec.app.ui.activity.CommodityActivity
import com.milatec.app.ui.pdd.activity.PddCommodityActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A product link copied in another app is looked up when any screen starts, and offered in SearchResultDialog. */
@RunWith(RobolectricTestRunner::class)
class SearchResultDialogTest {
    /**
     * As a getter, it fetches the clipboard service from the application each time it is used.
     */
    private val clipboard get() = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    private fun found(text: String): Pair<AboutActivity, SearchResultDialog> {
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
        val screen = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        StandIn.idleUntil("the found product") { StandIn.dialogOf(screen, SearchResultDialog::class.java)?.dialog?.isShowing == true }
        return screen to StandIn.dialogOf(screen, SearchResultDialog::class.java) as SearchResultDialog
    }

    @Test
    fun aCopiedTaobaoLinkShowsTheProductAndOpensItsDetail() {
        StandIn.signIn("13800000001")
        val (screen, dialog) = found("【淘宝】https://m.tb.cn/h.x?id=610000000004 玻尿酸补水面膜")
        val d = dialog.dialog!!
        assertTrue(d.findViewById<TextView>(R.id.tv_product_name).text.contains("玻尿酸补水面膜"))
        assertEquals("20.00元券", d.findViewById<TextView>(R.id.tv_coupon_price).text.toString())
        // Once the product is found and shown, the clipboard holds empty text.
        assertEquals("", clipboard.primaryClip!!.getItemAt(0).text.toString())

        d.findViewById<View>(R.id.root_view).performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(CommodityActivity::class.java.name, next.component!!.className)
        // On the Taobao path the id is passed through state.commonProductData, not an intent
        // extra, unlike the PDD path below.
        assertEquals("610000000004", state.commonProductData.id)
    }

    @Test
    fun aCopiedPddLinkOpensThePddDetail() {
        StandIn.signIn("13800000001")
        val (screen, dialog) = found("https://mobile.yangkeduo.com/goods.html?goods_id=920000000013")
        dialog.dialog!!.findViewById<View>(R.id.root_view).performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(PddCommodityActivity::class.java.name, next.component!!.className)
        assertEquals("920000000013", next.getStringExtra("goods_id"))
    }
}
