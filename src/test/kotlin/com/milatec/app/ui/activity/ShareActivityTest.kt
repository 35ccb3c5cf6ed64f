/*
 * Tests ShareActivity for a Taobao product that is already in state and for a PDD product that the
 * screen fetches itself. signIn() resets the server, signs in and clears state.pushStateData, so
 * that a later wait on that value sees only what the screen loaded. open() first copies the
 * profile into state.userProfileData, then turns each pair into an Int or String extra before
 * building the activity. The Taobao test puts the product in state.commonProductData beforehand,
 * while the PDD test passes only goods_id and search_id.
 */
package com.milatec.app.ui.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.api
import com.milatec.app.source.state
import com.milatec.app.ui.fragment.WxGroupFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import sen.yuan.magic.magic_core.MagicSource

/** Share a product (ShareActivity): a Taobao product from the daily picks, a PDD product from its detail page. */
@RunWith(RobolectricTestRunner::class)
class ShareActivityTest {
    @Before
    fun signIn() {
        StandIn.server.reset()
        StandIn.signIn("13800000017")
        state.pushStateData = null
    }

    private fun open(vararg extras: Pair<String, Any>): ShareActivity {
        // Read through the app's own client. The screen reads the profile from state rather than
        // fetching it.
        state.userProfileData = MagicSource.api.getProfile().toBlocking().first().data!! // as signing in keeps it
        val intent = Intent(RuntimeEnvironment.getApplication(), ShareActivity::class.java)
        // Int values become int extras and every other value is cast to String. A value of another
        // type throws ClassCastException.
        extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v as String) }
        return Robolectric.buildActivity(ShareActivity::class.java, intent).setup().get()
    }

    /**
     * Picks the first WxGroupFragment among the activity's fragments. first() throws if there is
     * none.
     */
    private fun groupsPage(screen: ShareActivity) = screen.supportFragmentManager.fragments.filterIsInstance<WxGroupFragment>().first()

    /**
     * Returns childCount after a forced 480x800 layout, which is the number of rows bound in that
     * window, not the adapter's item count.
     */
    private fun imageRows(page: WxGroupFragment): Int {
        val grid = page.requireView().findViewById<RecyclerView>(R.id.recycler_share_image)
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 480, 800)
        return grid.childCount
    }

    @Test
    fun aTaobaoProductOpensOnTheAskedTabWithItsImagesAndText() {
        // Page 1 of the recommended list, searched for the one product with this id; first throws
        // if the list lacks it.
        state.commonProductData = MagicSource.api.getRecommendProductList(1, 0, "").toBlocking().first().data!!.items
            .first { it.id == "610000000001" }
        val screen = open("index" to 1) // the daily picks' Moments list passes 1
        val tabs = screen.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("推到微信群", "推到朋友圈"),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.title_tv).text.toString() })
        // index 1 selects the second tab as soon as setup is done.
        assertEquals(1, tabs.selectedTabPosition)
        StandIn.idleUntil("the push state") { state.pushStateData != null && screen.findViewById<ViewPager>(R.id.view_pager).currentItem == 1 }

        tabs.getTabAt(0)!!.select()
        val page = groupsPage(screen)
        // The product's images fill two rows of the grid at this width.
        StandIn.idleUntil("the product's images") { imageRows(page) == 2 }
        assertTrue(page.requireView().findViewById<EditText>(R.id.edit).text.startsWith("【碎花雪纺连衣裙】"))
        assertEquals(View.VISIBLE, page.requireView().findViewById<View>(R.id.ll_auto).visibility) // robot push offered
    }

    /** A PDD product (searchType 11) is loaded by its goods_id; without one the screen refuses and asks for nothing. */
    @Test
    fun aPddProductLoadsItsDetailAndAMissingIdIsRefused() {
        // Both ids go in as string extras; the screen fetches the product and stores it in
        // state.commonProductData.
        open("searchType" to 11, "goods_id" to "920000000011", "search_id" to "s-1")
        StandIn.idleUntil("the PDD product") { state.commonProductData.id == "920000000011" }
        assertEquals("原木抽纸24包", state.commonProductData.short_title)

        // Reset, so that the toast read below can only come from the second open.
        ShadowToast.reset()
        open("searchType" to 11)
        // Without goods_id the toast is already there when setup() returns, so no idling is needed
        // before the check.
        assertEquals("商品信息有误", ShadowToast.getTextOfLatestToast())
    }
}
