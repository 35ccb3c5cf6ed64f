/*
 * Checks the convert button of TransformCommandActivity in three cases. A pasted command resolves
 * to a product shown in SearchResultDialog, and clicking it opens CommodityActivity. An empty
 * field yields a toast, and any other text starts SuperSearchActivity with that text as the
 * keyword. Each case builds a fresh activity through convert and waits with StandIn.idleUntil
 * wherever the answer arrives asynchronously.
 */
package com.milatec.app.ui.activity

import android.view.View
import android.widget.EditText
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.source.state
import com.milatec.app.ui.SearchDetailKit.tap
import com.milatec.app.ui.widget.SearchResultDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A pasted link or Taobao command is converted into the product it names, else searched as a keyword. */
@RunWith(RobolectricTestRunner::class)
class TransformCommandActivityTest {
    /**
     * Builds a new activity on each call, fills the edit field and taps the button. It returns
     * before any server answer, so the caller must do the waiting.
     */
    private fun convert(text: String): TransformCommandActivity {
        val a = Robolectric.buildActivity(TransformCommandActivity::class.java).setup().get()
        a.findViewById<EditText>(R.id.edit).setText(text)
        tap(a.findViewById(R.id.button))
        return a
    }

    @Test
    fun aPastedCommandShowsItsProductAndOpensTheDetail() {
        StandIn.signIn("13800000001")
        val a = convert("￥AbCd1234￥ https://m.tb.cn/h.x?id=610000000009 不粘锅炒锅家用麦饭石")
        // Waits for isShowing, not just for the dialog fragment to exist, because the click below
        // needs the dialog's views.
        StandIn.idleUntil("the converted product") { StandIn.dialogOf(a, SearchResultDialog::class.java)?.dialog?.isShowing == true }
        StandIn.dialogOf(a, SearchResultDialog::class.java)!!.dialog!!.findViewById<View>(R.id.root_view).performClick()
        assertEquals(CommodityActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // The stored id equals the number in the link's id= query parameter.
        assertEquals("610000000009", state.commonProductData.id)
    }

    @Test
    fun anEmptyFieldIsRefusedAndUnknownTextBecomesAKeywordSearch() {
        StandIn.signIn("13800000001")
        val empty = convert("")
        assertEquals("请输入口令!", ShadowToast.getTextOfLatestToast())
        // Drains the main looper so any pending start would already have happened before asserting
        // that none did.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(shadowOf(empty).nextStartedActivity)

        val a = convert("好用的保温杯")
        StandIn.idleUntil("the keyword search") { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals(SuperSearchActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertEquals("好用的保温杯", state.searchKeyword)
    }
}
