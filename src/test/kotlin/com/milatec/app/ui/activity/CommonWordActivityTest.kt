/*
 * Opens CommonWordActivity with the extras the discover header passes, waits for the two phrase
 * groups, then copies one phrase and folds another. Lookups go through views(), which lays out the
 * window at a fixed size and walks the whole tree, so every row the list created is found, visible
 * or not. Taps are real clicks spaced more than 500 ms apart with Thread.sleep, because the app
 * drops a tap that comes too soon after the last one. Each tap is followed by idling the main
 * looper, so toasts and clipboard writes have happened before the checks.
 */
package com.milatec.app.ui.activity

import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.source.state
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Common phrases (CommonWordActivity), opened as the discover header's phrases menu opens it. */
@RunWith(RobolectricTestRunner::class)
class CommonWordActivityTest {
    @Test
    fun listsThePhrasesAndCopiesOne() {
        StandIn.signIn("13800000001")
        val intent = Intent(RuntimeEnvironment.getApplication(), CommonWordActivity::class.java)
            .putExtra("title", "常用话术").putExtra("icon", "").putExtra("menu_url", "")
        val screen = Robolectric.buildActivity(CommonWordActivity::class.java, intent).setup().get()
        // Two tv_title views mean both groups arrived; the child titles come from the same walk,
        // group by group.
        StandIn.idleUntil("the phrases") { texts(screen, R.id.tv_title).size == 2 }
        assertEquals(listOf("开场", "催单"), texts(screen, R.id.tv_title))
        assertEquals(listOf("早安", "限时", "晚安"), texts(screen, R.id.tv_child_title))

        // The third phrase's title row, taken before any tap so the same view is used later.
        val late = views(screen, R.id.ll_top)[2]
        Thread.sleep(510)
        // The second copy button belongs to the second phrase, 限时.
        views(screen, R.id.tv_copy)[1].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        val clip = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals("优惠券数量有限，手慢无！", clip.getItemAt(0).text)
        // The app also records the text it put on the clipboard itself in state.clipTextBySelf.
        assertEquals("优惠券数量有限，手慢无！", state.clipTextBySelf)

        // a phrase's title row folds its text away and opens it again
        val text = (late.parent as View).findViewById<View>(R.id.ll_comment)
        // Compared with the state before the tap, so the check holds whether the phrase starts
        // open or folded.
        val before = text.visibility
        Thread.sleep(510)
        late.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(if (before == View.GONE) View.VISIBLE else View.GONE, text.visibility)
    }

    /**
     * Measuring and laying out the decor view at 480 by 4000 px makes the lists create their rows;
     * without it the walk would find no row views.
     */
    private fun views(screen: CommonWordActivity, id: Int): List<View> {
        val root = screen.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 4000)
        val out = mutableListOf<View>()
        fun walk(v: View) {
            // A depth-first walk in tree order, so the results follow the screen order, group by
            // group.
            if (v.id == id) out.add(v)
            (v as? ViewGroup)?.let { g -> (0 until g.childCount).forEach { walk(g.getChildAt(it)) } }
        }
        walk(root)
        return out
    }

    /**
     * Assumes every view with that id is a TextView; any other view throws a ClassCastException.
     */
    private fun texts(screen: CommonWordActivity, id: Int) = views(screen, id).map { (it as TextView).text.toString() }
}
