/*
 * Signs in as 13800000001 and checks the WeChat group list. Three groups load; one paused group is
 * resumed, one running group is paused, and one is deleted after a confirmation dialog. A fresh
 * screen then shows the same two groups. Rows are read through helpers that lay the list out and
 * join each row's name, status and button text into one string, so each status change is asserted
 * as a single string per row.
 */
package com.milatec.app.ui.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.milatec.app.R
import com.milatec.app.StandIn
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** Me → my WeChat groups (MyWXGroupActivity). */
@RunWith(RobolectricTestRunner::class)
class MyWXGroupActivityTest {
    @Before
    fun signIn() {
        StandIn.server.reset()
        StandIn.signIn("13800000001")
    }

    @Test
    fun listsTheGroupsAndResumesPausesAndDeletesOne() {
        val screen = Robolectric.buildActivity(MyWXGroupActivity::class.java).setup().get()
        StandIn.idleUntil("the group list") { rows(screen).size == 3 }
        assertEquals(listOf("李明优惠1群 发单中 暂停", "李明优惠2群 发单中 暂停", "宝妈福利群 暂停中 继续"), rows(screen).map { it.second })

        Thread.sleep(510) // the app ignores a second tap within 500 ms
        row(screen, "宝妈福利群").findViewById<View>(R.id.ll_start).performClick()
        // The status and the button flip together: 暂停中 继续 becomes 发单中 暂停 for a resumed group, and
        // the reverse happens for a paused one.
        StandIn.idleUntil("the resumed group") { rows(screen).any { it.second == "宝妈福利群 发单中 暂停" } }

        Thread.sleep(510)
        row(screen, "李明优惠1群").findViewById<View>(R.id.ll_start).performClick()
        StandIn.idleUntil("the paused group") { rows(screen).any { it.second == "李明优惠1群 暂停中 继续" } }

        Thread.sleep(510)
        row(screen, "李明优惠2群").findViewById<View>(R.id.ll_delete).performClick()
        StandIn.idleUntil("the delete question") { ShadowAlertDialog.getLatestAlertDialog() != null }
        val ask = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("是否删除发单？", org.robolectric.Shadows.shadowOf(ask).title)
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        StandIn.idleUntil("the deleted row") { ShadowToast.getTextOfLatestToast() == "删除成功" }
        // Deleting removes only that row, leaving the other two in their original order.
        assertEquals(listOf("李明优惠1群", "宝妈福利群"), rows(screen).map { it.first })

        // what the server kept: a fresh screen lists the same
        val again = Robolectric.buildActivity(MyWXGroupActivity::class.java).setup().get()
        // Built from the server's list, the new screen confirms that the resume, pause and delete
        // were stored, not just shown.
        StandIn.idleUntil("the group list again") { rows(again).size == 2 }
        assertEquals(listOf("李明优惠1群 暂停中 继续", "宝妈福利群 发单中 暂停"), rows(again).map { it.second })
    }

    private fun row(screen: MyWXGroupActivity, name: String): View =
        rowViews(screen).first { it.findViewById<TextView>(R.id.text_name).text == name }

    private fun rowViews(screen: MyWXGroupActivity): List<View> {
        val list = screen.findViewById<ViewGroup>(R.id.recycler_view)
        // The 4000-pixel height lets the RecyclerView lay out every row; children without
        // text_name are dropped so only group rows count.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.text_name) != null }
    }

    /** (group name, "name status button") per row on screen. */
    private fun rows(screen: MyWXGroupActivity) = rowViews(screen).map { v ->
        val t = { id: Int -> v.findViewById<TextView>(id).text.toString() }
        // For example, a paused group reads 宝妈福利群 暂停中 继续 as its second value.
        t(R.id.text_name) to "${t(R.id.text_name)} ${t(R.id.text_status)} ${t(R.id.text_start)}"
    }
}
