/*
 * Checks the daily picks on the 推荐 page for a signed-in user: row contents, the image viewer
 * dialog, long-press copy, the share button and opening a product. Rows are found by rows, which
 * lays the window out at 480 by 8000 and takes the parent of each visible layout_share as a row.
 * tap idles the main looper after each click, so started activities, dialogs and toasts can be
 * asserted right after. Both sides of the title check are sorted, making it independent of list
 * order.
 */
package com.milatec.app.ui.fragment

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.CommodityActivity
import com.milatec.app.ui.activity.ShareActivity
import androidx.viewpager.widget.ViewPager
import sen.yuan.magic.magic_core.app_module.ImageViewerDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Home → 推荐 tab → daily picks (RecommendTabFragment with RecommendTabRecyclerAdapter), with the image viewer. */
@RunWith(RobolectricTestRunner::class)
class RecommendTabFragmentTest {
    @Test
    fun listsThePicksAndCopiesSharesAndOpensOne() {
        StandIn.server.reset()
        StandIn.signIn("13800000017")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_recommend
        StandIn.idleUntil("the daily picks") { rows(home).size == 4 }
        // Sorting both lists compares the set of titles, not the order the list shows them in.
        assertEquals(listOf("碎花雪纺连衣裙", "丝绒哑光口红", "每日坚果30袋", "抽屉式收纳盒").sorted(), rows(home).map { it.text(R.id.title) }.sorted())
        val dress = rows(home).first { it.text(R.id.title) == "碎花雪纺连衣裙" }
        assertEquals("40元券", dress.text(R.id.text_coupon_price))
        assertEquals("两小时出 40件", dress.text(R.id.text_2h_sales))
        // childCount counts the bound image cells, two for this product.
        assertEquals(2, dress.findViewById<RecyclerView>(R.id.grid_recycler_view).childCount) // the product's images

        // A picture opens the full-screen viewer on that picture
        tap(dress.findViewById<RecyclerView>(R.id.grid_recycler_view).getChildAt(1))
        // The !! fails the test if no viewer dialog is showing.
        val viewer = StandIn.dialogOf(home, ImageViewerDialogFragment::class.java)!!
        // The viewer's root holds the ViewPager at child 0 and the counter at child 1.
        val counter = (viewer.view as ViewGroup).getChildAt(1) as TextView
        // The tapped cell was at index 1 of two images, so the viewer opens on it and shows 2/2.
        assertEquals("2/2", counter.text)
        // Tapping the pager's page closes the viewer, and dialogOf then finds none.
        tap(((viewer.view as ViewGroup).getChildAt(0) as ViewPager).getChildAt(0))
        assertEquals(null, StandIn.dialogOf(home, ImageViewerDialogFragment::class.java))

        // a long press on the text copies it, the command fetched first
        dress.findViewById<View>(R.id.content).performLongClick()
        // The copy lands only after the command request answers, hence the wait on the toast.
        StandIn.idleUntil("the copy") { ShadowToast.getTextOfLatestToast() == "复制成功" }
        assertEquals("显瘦百搭，清凉一夏", state.clipTextBySelf)

        tap(dress.findViewById(R.id.layout_share))
        val share = StandIn.nextStarted(home)
        assertEquals(ShareActivity::class.java.name, share.component!!.className)
        // The share intent carries index 0 and the dress's id lands in state.
        assertEquals(0, share.getIntExtra("index", -1))
        assertEquals("610000000001", state.commonProductData.id)

        val nuts = rows(home).first { it.text(R.id.title) == "每日坚果30袋" }
        // A plain tap on content opens the product, unlike the long press above, which copies.
        tap(nuts.findViewById(R.id.content))
        assertEquals(CommodityActivity::class.java.name, StandIn.nextStarted(home).component!!.className)
        assertEquals("610000000005", state.commonProductData.id)
    }

    private fun tap(v: View) {
        Thread.sleep(510) // the app ignores a second tap within 500 ms
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Reads a TextView's text inside a row by id.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun rows(home: HomeActivity): List<View> {
        val root = home.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 8000)
        val out = mutableListOf<View>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            // The parent of layout_share is taken as the row; walking continues past it, so each
            // layout_share yields its own entry.
            if (v.id == R.id.layout_share && v.parent is View) out.add(v.parent as View) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).forEach { walk(g.getChildAt(it)) } }
        }
        walk(root)
        return out
    }
}
