/*
 * Tests SuperSearchActivity: the team, Taobao and PDD pages, the Taobao filters and paging, a
 * keyword that matches one product title, a guest being sent to sign in, and the share button.
 * start() sets the keyword in state and the page in the searchType extra, as SearchActivity does.
 * page() finds the SuperSearchFragment for a searchType, and rows() reads that page's goodList
 * titles, not its views. await() polls until the page has a view and the given check holds. The
 * team page is a RecommendTabFragment and is read through its view texts instead.
 */
package com.milatec.app.ui.activity

import android.content.Intent
import android.widget.EditText
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.source.state
import com.milatec.app.ui.SearchDetailKit.tap
import com.milatec.app.ui.SearchDetailKit.texts
import com.milatec.app.ui.fragment.RecommendTabFragment
import com.milatec.app.ui.fragment.SuperSearchFragment
import com.milatec.app.ui.pdd.activity.PddCommodityActivity
import com.milatec.app.ui.widget.SearchResultDialog
import com.jude.easyrecyclerview.EasyRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The search results — team, Taobao and PDD pages, filters, paging, the link check and the share button. */
@RunWith(RobolectricTestRunner::class)
class SuperSearchActivityTest {
    /** As SearchActivity opens it: the keyword in state.searchKeyword, the tab as searchType. */
    private fun start(keyword: String, type: Int): SuperSearchActivity {
        // The keyword travels in state, not in the intent; only the page goes in as an extra.
        state.searchKeyword = keyword
        val intent = Intent(RuntimeEnvironment.getApplication(), SuperSearchActivity::class.java).putExtra("searchType", type)
        return Robolectric.buildActivity(SuperSearchActivity::class.java, intent).setup().get()
    }

    /**
     * first throws NoSuchElementException if no page has this searchType.
     */
    private fun page(a: SuperSearchActivity, type: Int) =
        a.supportFragmentManager.fragments.filterIsInstance<SuperSearchFragment>().first { it.searchType == type }

    private fun rows(a: SuperSearchActivity, type: Int) = page(a, type).goodList.map { it.short_title }

    /**
     * view!! throws if the fragment has no view yet, so callers wait with await first.
     */
    private fun list(f: androidx.fragment.app.Fragment) = f.view!!.findViewById<EasyRecyclerView>(R.id.recycler_view).recyclerView

    /**
     * The view check comes first, so rows() is only run once the page is built.
     */
    private fun await(a: SuperSearchActivity, type: Int, what: String, rows: () -> Boolean) =
        StandIn.idleUntil(what) { page(a, type).view != null && rows() }

    @Test
    fun taobaoKeywordListsMatchesANewKeywordReRunsAndARowOpensTheDetail() {
        StandIn.signIn("13800000001")
        val a = start("连衣裙", 10)
        await(a, 10, "the Taobao results") { rows(a, 10) == listOf("碎花雪纺连衣裙") }
        // The page's texts include the price and coupon shown next to the title.
        assertTrue(texts(page(a, 10).view!!).containsAll(listOf("碎花雪纺连衣裙", "89.00", "40元券")))

        a.findViewById<EditText>(R.id.edit).setText("T恤")
        tap(a.findViewById(R.id.click_search))
        await(a, 10, "the new results") { rows(a, 10) == listOf("纯棉宽松T恤") }
        assertEquals("T恤", state.searchKeyword)

        // The first bound row opens CommodityActivity with "haodanku" as its from extra and puts
        // the product into state.commonProductData.
        list(page(a, 10)).getChildAt(0).performClick()
        val next = shadowOf(a).nextStartedActivity
        assertEquals(CommodityActivity::class.java.name, next.component!!.className)
        assertEquals("haodanku", next.getStringExtra("from"))
        assertEquals("610000000002", state.commonProductData.id)
    }

    @Test
    fun aRecreatedScreenKeepsItsPddPage() {
        StandIn.signIn("13800000001")
        state.searchKeyword = "抽纸"
        val intent = Intent(RuntimeEnvironment.getApplication(), SuperSearchActivity::class.java).putExtra("searchType", 11)
        // recreate() destroys and rebuilds the activity, and the PDD page must be back and load
        // again.
        val a = Robolectric.buildActivity(SuperSearchActivity::class.java, intent).setup().recreate().get()
        await(a, 11, "the PDD results") { rows(a, 11) == listOf("原木抽纸24包") }
    }

    @Test
    fun theTeamTabListsTeamProductsAndThePddTabOpensPddDetail() {
        StandIn.signIn("13800000001")
        val a = start("口红", 13)
        // The team page (13) is a RecommendTabFragment, not a SuperSearchFragment, so page()
        // cannot find it.
        val team = a.supportFragmentManager.fragments.filterIsInstance<RecommendTabFragment>().first()
        StandIn.idleUntil("the team results") { team.view != null && texts(team.view!!).contains("丝绒哑光口红") }
        // No team result belongs to another keyword.
        assertTrue(texts(team.view!!).none { it.contains("连衣裙") })

        // Tab 2 holds the PDD page, as the waits on page 11 below show.
        tap(a.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_layout).getTabAt(2)!!.view)
        // the tab loads the old keyword when it shows: let that end before the new search
        await(a, 11, "the PDD tab's first load") { !page(a, 11).view!!.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing }
        a.findViewById<EditText>(R.id.edit).setText("抽纸")
        tap(a.findViewById(R.id.click_search))
        await(a, 11, "the PDD results") { rows(a, 11) == listOf("原木抽纸24包") }
        list(page(a, 11)).getChildAt(0).performClick()
        val next = shadowOf(a).nextStartedActivity
        assertEquals(PddCommodityActivity::class.java.name, next.component!!.className)
        assertEquals("920000000011", next.getStringExtra("goods_id"))
        // The search_id the page received is passed on, and it must not be empty.
        assertEquals(page(a, 11).search_id, next.getStringExtra("search_id"))
        assertTrue(page(a, 11).search_id.isNotEmpty())
    }

    @Test
    fun couponTmallFiltersAndPagingChangeTheTaobaoList() {
        StandIn.signIn("13800000001")
        val a = start("收纳", 10)
        // The list opens with the coupon filter on, which leaves a single match.
        await(a, 10, "the coupon-only list") { rows(a, 10) == listOf("抽屉式收纳盒") }
        tap(page(a, 10).view!!.findViewById(R.id.text_coupon))
        // Compared as sets because this list's order is not asserted.
        await(a, 10, "the list without the coupon filter") { rows(a, 10).toSet() == setOf("抽屉式收纳盒", "真空压缩袋") }
        tap(page(a, 10).view!!.findViewById(R.id.text_tmall))
        // The Tmall filter keeps only the team's own product.
        await(a, 10, "the Tmall list (the team's own product stays)") { rows(a, 10) == listOf("抽屉式收纳盒") }
        a.findViewById<EditText>(R.id.edit).setText("没有这种东西")
        tap(a.findViewById(R.id.click_search))
        await(a, 10, "the empty list") { rows(a, 10).isEmpty() }

        val all = start("61000000", 10) // every Taobao item id starts so: 9 with a coupon, 8 to a page
        await(all, 10, "the first page") { rows(all, 10).size == 8 }
        val recycler = list(page(all, 10))
        // Scrolling to the last bound item makes the page load its second page.
        recycler.scrollToPosition(recycler.adapter!!.itemCount - 1)
        await(all, 10, "the second page") { rows(all, 10).size == 9 }
        // 9 distinct titles means the second page added no duplicate.
        assertEquals(9, rows(all, 10).toSet().size)
        // next is empty once the last page has loaded.
        assertEquals("", page(all, 10).next)
    }

    @Test
    fun anEmptyKeywordIsRefusedATitleOpensTheFoundProductAndAGuestIsSentToLogin() {
        StandIn.signIn("13800000001")
        val a = start("连衣裙", 10)
        await(a, 10, "the first results") { rows(a, 10).isNotEmpty() }
        // An empty keyword is refused with a toast and changes no list.
        a.findViewById<EditText>(R.id.edit).setText("")
        tap(a.findViewById(R.id.click_search))
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast())

        // A keyword equal to one product's full title shows that product in a SearchResultDialog;
        // tapping its root opens the detail.
        a.findViewById<EditText>(R.id.edit).setText("夏季碎花连衣裙女中长款雪纺裙")
        tap(a.findViewById(R.id.click_search))
        StandIn.idleUntil("the found product") { StandIn.dialogOf(a, SearchResultDialog::class.java)?.dialog?.isShowing == true }
        StandIn.dialogOf(a, SearchResultDialog::class.java)!!.dialog!!.findViewById<android.view.View>(R.id.root_view).performClick()
        assertEquals(CommodityActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertEquals("610000000001", state.commonProductData.id)

        // Signs out, so the next screen is opened as a guest.
        StandIn.signIn(null)
        val guest = start("连衣裙", 10)
        // Idled so that the redirect, which runs on the main looper, has happened.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(LoginMainActivity::class.java.name, shadowOf(guest).nextStartedActivity.component!!.className)
        assertTrue(guest.isFinishing)
    }

    @Test
    fun theShareButtonLoadsTheDetailAndOpensTheShareScreen() {
        StandIn.signIn("13800000001")
        val a = start("T恤", 10)
        await(a, 10, "the results") { rows(a, 10) == listOf("纯棉宽松T恤") }
        // The row's text_earn view is the share button. Tapping it loads the detail before
        // ShareActivity starts.
        tap(list(page(a, 10)).getChildAt(0).findViewById(R.id.text_earn))
        // peek leaves the intent in place, so nextStartedActivity below still returns it.
        StandIn.idleUntil("the share screen") { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals(ShareActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertEquals("610000000002", state.commonProductData.id)
    }
}
