/*
 * Each test puts text on the system clipboard, then starts an ordinary screen and watches what it
 * does with the clip. Text that names no product is offered in ClipboardDialog as a keyword
 * search. Accepting the offer stores the keyword in state.searchKeyword and puts it at the front
 * of state.recentSearchKeywords. The clip must be set before a screen's setup, because the screen
 * checks the clipboard as it starts. The last test uses state.clipText as the sign that a lookup
 * happened, and checks the texts and screens that never trigger one.
 */
package com.milatec.app.ui.widget

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.source.state
import com.milatec.app.ui.activity.AboutActivity
import com.milatec.app.ui.activity.RegisterOkActivity
import com.milatec.app.ui.activity.SuperSearchActivity
import com.milatec.app.ui.activity.WithDrawRecordActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** When the copied text names no product: ClipboardDialog offers it as a keyword search; and the rules of what is looked up. */
@RunWith(RobolectricTestRunner::class)
class ClipboardDialogTest {
    private fun copy(text: String) {
        // The clip goes on the application's clipboard, which every screen started afterwards
        // reads.
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
    }

    private fun offered(screen: FragmentActivity): ClipboardDialog {
        // Waits until a ClipboardDialog is attached and showing, then fetches it again to return
        // it. The cast fails the test if none is attached.
        StandIn.idleUntil("the keyword offer") { StandIn.dialogOf(screen, ClipboardDialog::class.java)?.dialog?.isShowing == true }
        return StandIn.dialogOf(screen, ClipboardDialog::class.java) as ClipboardDialog
    }

    @Test
    fun copiedTextWithoutAProductIsOfferedAsAKeywordSearch() {
        StandIn.signIn("13800000001")
        val text = "夏天穿的那种好看的裙子推荐一下"
        copy(text)
        val screen = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val d = offered(screen).dialog!!
        assertEquals(text, d.findViewById<TextView>(R.id.tv_content).text.toString())
        d.findViewById<TextView>(R.id.tv_search).performClick()
        // Search opens SuperSearchActivity, and the copied text becomes both the current keyword
        // and the newest recent one.
        assertEquals(SuperSearchActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertEquals(text, state.searchKeyword)
        assertEquals(text, state.recentSearchKeywords.first())
    }

    /** The same on a screen of the Java base (WithDrawRecordActivity): the keyword first, the kept ones after it, ten at most. */
    @Test
    fun theJavaBaseKeepsTheKeywordFirstAndTheRecentOnesAfterIt() {
        StandIn.signIn("13800000001")
        // Starting with eight kept keywords, the first pass gives nine and the second exactly ten,
        // [text2, text1, k1..k8]. take(10) then trims nothing, and the cap is reached without
        // being passed.
        state.recentSearchKeywords = (1..8).map { "k$it" }.toMutableList()
        for (text in listOf("想买一个适合露营用的折叠桌子", "有没有好用又便宜的蓝牙耳机呢")) {
            val before = state.recentSearchKeywords.toList()
            copy(text)
            val c = Robolectric.buildActivity(WithDrawRecordActivity::class.java).setup()
            offered(c.get()).dialog!!.findViewById<TextView>(R.id.tv_search).performClick()
            assertEquals((listOf(text) + before).take(10), state.recentSearchKeywords)
            // Each screen is torn down so the next pass starts a fresh one that checks the
            // clipboard again.
            c.pause().stop().destroy()
        }
    }

    @Test
    fun shortTextDigitsIgnoredTextAndTheSkippedScreensAreNotLookedUp() {
        StandIn.signIn("13800000001")
        /** Starts a screen with [text] on the clipboard, lets it check the clipboard, and leaves it again. */
        fun looksUp(text: String, screen: Class<out android.app.Activity> = AboutActivity::class.java): Boolean {
            // Clearing clipText first lets the return value tell whether this start recorded the
            // copied text.
            state.clipText = ""
            copy(text)
            val c = Robolectric.buildActivity(screen).setup()
            shadowOf(Looper.getMainLooper()).idle()
            c.pause().stop().destroy()
            return state.clipText == text
        }
        assertEquals(true, looksUp("玻尿酸补水面膜 610000000004"))
        assertEquals(false, looksUp("碎花雪纺连衣裙很好看啊"))      // 11 characters
        assertEquals(false, looksUp("610000000004610"))          // digits only
        // Even text that holds a product id is not looked up when the screen is
        // RegisterOkActivity.
        assertEquals(false, looksUp("赣南脐橙5斤新鲜当季水果 920000000013", RegisterOkActivity::class.java))

        val text = "随便复制的一段话而已没有商品"
        copy(text)
        val c = Robolectric.buildActivity(AboutActivity::class.java).setup()
        offered(c.get()).dialog!!.findViewById<TextView>(R.id.tv_ignore).performClick()
        c.pause().stop().destroy()
        val again = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // There is no dialog to wait for here, so the loop gives the lookup about a second of real
        // time. It sleeps 50 times for 20 ms, idling the main looper each time, before checking
        // that the ignored text is not offered again.
        repeat(50) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        assertNull(StandIn.dialogOf(again, ClipboardDialog::class.java))
    }
}
