/*
 * Walks the 推荐 page of HomeActivity to its materials and previews tabs and checks tag filtering,
 * copying a material's comment, and the share and detail screens a row opens. selectTab switches
 * pager tabs, tap clicks and idles, and visible lays the whole window out at 480 by 8000 and walks
 * only visible views under the current page. rows, row, titles and chips all build on visible, so
 * they see what a RecyclerView bound, not the adapter data.
 */
package com.milatec.app.ui.fragment

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.MaterialShareActivity
import com.milatec.app.ui.activity.RecommendProductDetailActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Home → 推荐 → 营销素材 / 预告单 (MaterialTabFragment with MaterialTabRecyclerAdapter). */
@RunWith(RobolectricTestRunner::class)
class MaterialTabFragmentTest {
    @Test
    fun filtersByTagCopiesTheCommentAndOpensShareAndDetail() {
        StandIn.server.reset()
        StandIn.signIn("13800000017")
        // The activity is built with Robolectric directly; selecting the 推荐 item creates
        // recommendFragment, which selectTab needs.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_recommend
        // Lets the navigation change settle before recommendFragment is read.
        shadowOf(Looper.getMainLooper()).idle()
        selectTab(home, 2)
        StandIn.idleUntil("the materials") { titles(home).size == 3 }
        assertEquals(listOf("口红试色合集", "办公室零食推荐", "夏日穿搭"), titles(home))
        // Each chip's first child is its label TextView; 全部 comes first, then one chip per tag.
        assertEquals(listOf("全部", "美妆", "食品", "服饰"), chips(home).map { (it as ViewGroup).getChildAt(0).let { t -> (t as TextView).text.toString() } })

        // Index 2 in the chip list above is 食品.
        tap(chips(home)[2]) // 食品
        StandIn.idleUntil("the food materials") { titles(home) == listOf("办公室零食推荐") }

        // the comment is copied as written; the row opens the share screen and the material's detail
        tap(chips(home)[0])
        // 全部 restores all three materials.
        StandIn.idleUntil("all materials again") { titles(home).size == 3 }
        val lipstick = row(home, "口红试色合集")
        tap(lipstick.findViewById(R.id.clickCopy))
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        // The expected text ends in a newline, so a trimmed copy would fail.
        assertEquals("复制口令领券\n", state.clipTextBySelf)
        tap(lipstick.findViewById(R.id.layout_share))
        // StandIn.nextStarted hands back the intent the tap started.
        assertEquals(MaterialShareActivity::class.java.name, StandIn.nextStarted(home).component!!.className)
        // The share button puts the material itself in state.commonProductData.
        assertEquals("口红试色合集", state.commonProductData.title)
        tap(row(home, "夏日穿搭"))
        val detail = StandIn.nextStarted(home)
        assertEquals(RecommendProductDetailActivity::class.java.name, detail.component!!.className)
        // The row body opens the detail screen with act set to 素材.
        assertEquals("素材", detail.getStringExtra("act"))
        assertEquals("夏日穿搭", state.commonProductData.title)

        // 预告单: its own tab, without tags
        selectTab(home, 1)
        // Tab index 1 lists the previews; chips must not be called here, since there is no tag
        // list for its single() to find.
        StandIn.idleUntil("the previews") { titles(home) == listOf("明晚8点辣条秒杀", "面膜囤货预告") }
    }

    /** Taps a tab of the 推荐 page; the pager scrolls there. */
    private fun selectTab(home: HomeActivity, index: Int) {
        home.recommendFragment!!.requireView().findViewById<TabLayout>(R.id.tab_layout_recommend).getTabAt(index)!!.select()
        // One second of looper time lets the pager scroll and the new page load.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
    }

    private fun tap(v: View) {
        Thread.sleep(510) // the app ignores a second tap within 500 ms
        v.performClick()
        // Idles the main looper, so activity starts and toasts posted by the click exist when the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The 推荐 page's tab on screen. */
    private fun page(home: HomeActivity) = home.recommendFragment!!.childFragmentManager.fragments
        .filterIsInstance<MaterialTabFragment>().single { it.userVisibleHint }.requireView()

    private fun visible(home: HomeActivity, match: (View) -> Boolean): List<View> {
        val root = home.window.decorView
        // An exact 480 by 8000 measure gives the lists room to bind every seeded row, which plain
        // Robolectric setup does not lay out.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 8000)
        val out = mutableListOf<View>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            // GONE and INVISIBLE subtrees are skipped, and a match is not searched further, so
            // nested matches inside it are not collected.
            if (match(v)) out.add(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).forEach { walk(g.getChildAt(it)) } }
        }
        // Starting at the visible page keeps rows of the other pager pages out.
        walk(page(home))
        return out
    }

    /**
     * A row is a direct child of a RecyclerView holding clickCopy, which leaves the tag chips out.
     */
    private fun rows(home: HomeActivity) = visible(home) { it.parent is RecyclerView && it.findViewById<View>(R.id.clickCopy) != null }

    /**
     * first throws if no visible row shows the title, so a missing row fails the test.
     */
    private fun row(home: HomeActivity, title: String) = rows(home).first { it.findViewById<TextView>(R.id.title).text == title }

    private fun titles(home: HomeActivity) = rows(home).map { it.findViewById<TextView>(R.id.title).text.toString() }

    private fun chips(home: HomeActivity): List<View> {
        // single requires exactly one visible tag list on the page.
        val tags = visible(home) { it.id == R.id.tag_recycler_view }.single() as ViewGroup
        return (0 until tags.childCount).map { tags.getChildAt(it) }
    }
}
