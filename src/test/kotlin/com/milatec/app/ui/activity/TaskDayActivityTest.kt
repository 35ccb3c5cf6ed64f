/*
 * Drives the daily-task screen end to end against StandIn.server. It signs in, opens
 * TaskDayActivity directly, waits for the two task rows, then tries the claim button on each row
 * and the task button that may lead to a product. Each tap is followed by a StandIn.idleUntil wait
 * for a visible effect, because the screen's answers arrive asynchronously. The order matters: the
 * second row is claimed before the first is tried, and claiming changes that row's label.
 */
package com.milatec.app.ui.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.source.state
import com.milatec.app.ui.activity.FromMe.follow
import com.milatec.app.ui.activity.FromMe.tap
import com.milatec.app.ui.activity.FromMe.texts
import com.milatec.app.ui.widget.TaskResultDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Daily tasks: nothing in the app starts this screen, so it is opened directly. */
@RunWith(RobolectricTestRunner::class)
class TaskDayActivityTest {
    @Test
    fun aCompletedTaskIsClaimedOnceAnOpenOneIsRefusedAndShareOpensTheProduct() {
        // Reset first so server state left by other tests cannot change the rows and labels
        // expected below.
        StandIn.server.reset()
        StandIn.signIn("13800000001")
        val screen = Robolectric.buildActivity(TaskDayActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyler_task_day)
        StandIn.idleUntil("the tasks") { texts(list, R.id.tv_name) == listOf("分享3次商品", "邀请1位好友") }
        assertEquals(listOf("领取奖励", "领取奖励"), texts(list, R.id.tv_money))
        // Looks up a child view of the bound row at adapter position i; the !! relies on both rows
        // being laid out, which the task wait above ensures.
        fun row(i: Int, id: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(id)
        // Returns the title of the showing TaskResultDialog, or null if there is none. It
        // dismisses the dialog so the next check starts with no dialog open.
        fun result(): String? {
            val dialog = StandIn.dialogOf(screen, TaskResultDialog::class.java) ?: return null
            return dialog.requireView().findViewById<TextView>(R.id.tv_title).text.toString().also { dialog.dismiss() }
        }

        tap(row(1, R.id.tv_money)) // one invite today: done
        StandIn.idleUntil("the claim") { texts(list, R.id.tv_money) == listOf("领取奖励", "已领取") }
        assertEquals("领取成功", result())
        // A second tap on an already claimed row must open no dialog at all.
        tap(row(1, R.id.tv_money))
        assertNull(result())
        tap(row(0, R.id.tv_money)) // no shares today
        // This wait is on the dialog itself, since a refusal changes no row label that could be
        // waited on.
        StandIn.idleUntil("the refusal") { StandIn.dialogOf(screen, TaskResultDialog::class.java) != null }
        assertEquals("领取失败", result())

        // Cleared so the wait below reacts only to the toast from this tap.
        ShadowToast.reset()
        tap(row(1, R.id.tv_task)) // a task without a product
        StandIn.idleUntil("the refusal") { ShadowToast.getTextOfLatestToast() != null }
        // The row without a product only shows a toast; no activity may be started.
        assertNull(shadowOf(screen).peekNextStartedActivity())
        tap(row(0, R.id.tv_task))
        StandIn.idleUntil("the product") { shadowOf(screen).peekNextStartedActivity() != null }
        // After following into CommodityActivity, state.commonProductData holds the tapped task's
        // product, with product_id 1.
        follow(screen, CommodityActivity::class.java)
        assertEquals(1L, state.commonProductData!!.product_id)
    }
}
