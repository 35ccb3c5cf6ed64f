/*
 * Drives PddHomeActivity under Robolectric and checks its tabs, its goods lists and the screens
 * its taps start. The helpers read the tab labels, find the RecyclerView of the pager page on
 * show, and turn its laid-out rows into titles. Each test resets the server and signs a user in
 * before opening the screen, then waits for the server's answer before asserting. Started screens
 * are read one at a time from the shadow's next started intent, so each tap must be followed by
 * its own check. The tall h1600dp qualifier lets more rows be laid out as children for titles() to
 * read.
 */
package com.milatec.app.ui.pdd.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.game.rxhttp.LocalSpUtil
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.data_transfer_object.CategorieData
import com.milatec.app.source.state
import com.milatec.app.ui.Screen
import com.milatec.app.ui.activity.CompilationActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.SearchActivity
import com.milatec.app.ui.activity.ShareActivity
import com.milatec.app.ui.pdd.fragment.PddHomeTabFragment
import com.milatec.app.util.JsonUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The PDD home (doOpener's "PddHomeActivity" target, started without extras). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class PddHomeActivityTest {

    /**
     * Resetting the server first keeps sort or binding state from an earlier test out of this one.
     * A null phone opens the screen as a guest.
     */
    private fun open(phone: String?): PddHomeActivity {
        StandIn.server.reset()
        StandIn.signIn(phone)
        return Screen.open(PddHomeActivity::class.java)
    }

    private fun tabs(home: PddHomeActivity): List<String> {
        val tabs = home.findViewById<TabLayout>(R.id.tab_layout_recommend)
        // The !! holds because the index stays below tabCount, where getTabAt returns a tab.
        // Labels come back in tab order.
        return (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
    }

    /** The list of the page on show (the featured tab or the picked category). */
    private fun list(home: PddHomeActivity): RecyclerView {
        val pager = home.findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager_recommend)
        // The page on show is the one fragment whose user-visible hint is set and whose view sits
        // directly in the pager. single() fails the test if none or more than one matches.
        val page = home.supportFragmentManager.fragments.single { it.userVisibleHint && it.view?.parent == pager }
        return page.requireView().findViewById(R.id.recycler_view)
    }

    /**
     * Only children the RecyclerView has laid out are read, not the whole adapter. Rows without a
     * visible layout_item, such as the sort header, are dropped. Each kept row gives its first
     * text.
     */
    private fun titles(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }
        .mapNotNull { it.findViewById<View>(R.id.layout_item)?.takeIf { v -> v.visibility == View.VISIBLE } }
        .map { Screen.texts(it).first() }

    private fun pickTab(home: PddHomeActivity, name: String) {
        val tabs = home.findViewById<TabLayout>(R.id.tab_layout_recommend)
        // single() fails if no tab, or more than one tab, carries that label.
        Screen.tap((0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.single { it.text == name }.view)
    }

    @Test
    fun categoriesBecomeTabsAndTheFeaturedTabOpensDetailOrShare() {
        val home = open("13800000001")
        // The goods come from the server after start, so the test waits for a non-empty list
        // before reading tabs or rows.
        StandIn.idleUntil("the featured goods") { titles(list(home)).isNotEmpty() }
        // The featured tab comes first, then the server's categories in their order.
        assertEquals(listOf("精选", "百货", "食品", "水果"), tabs(home))
        // Best sellers of today first; the categories are kept for the next visit.
        assertEquals(listOf("原木抽纸24包", "赣南脐橙5斤"), titles(list(home)).take(2))
        // The saved categories are the same prefs key that the cached-categories test writes by
        // hand.
        assertTrue(LocalSpUtil.getString(state.category_name_sp_pdd).contains("水果"))

        Screen.tap(Screen.rowWith(list(home), "原木抽纸24包"))
        // nextStartedActivity takes the intent off the queue, so the share tap below reads its own
        // intent and not this one.
        val detail = shadowOf(home).nextStartedActivity
        assertEquals(PddCommodityActivity::class.java.name, detail.component!!.className)
        assertEquals("920000000011", detail.getStringExtra("goods_id"))

        // Tapping text_earn inside a row starts ShareActivity, while a tap on the row itself opens
        // the detail.
        Screen.tap(Screen.rowWith(list(home), "赣南脐橙5斤").findViewById(R.id.text_earn))
        val share = shadowOf(home).nextStartedActivity
        assertEquals(ShareActivity::class.java.name, share.component!!.className)
        assertEquals("920000000013", share.getStringExtra("goods_id"))
        // The share intent carries searchType 11, the same value the search tile sends in the next
        // test.
        assertEquals(11, share.getIntExtra("searchType", 0))

        // A guest who taps 分享赚 is sent to log in.
        StandIn.signIn(null)
        // The sign-out takes effect on the open screen: the same row's earn text now leads to
        // login without reopening home.
        Screen.tap(Screen.rowWith(list(home), "原木抽纸24包").findViewById(R.id.text_earn))
        assertEquals(LoginMainActivity::class.java.name, Screen.started(home))
    }

    @Test
    fun theTilesOpenTheCampaignPagesTheRankAndSearch() {
        val home = open("13800000001")
        // pddUrlData is filled from the server after start, so the red link is waited on before
        // any tile is tapped.
        StandIn.idleUntil("the campaign links") { home.pddUrlData.red.url.isNotEmpty() }
        Screen.tap(home.findViewById(R.id.ll_red))
        val red = shadowOf(home).nextStartedActivity
        assertEquals(PddWebviewActivity::class.java.name, red.component!!.className)
        assertEquals("拼多多现金红包", red.getStringExtra("desc"))
        assertEquals("pdd_red", red.getStringExtra("shareType"))
        // The page URL travels in state.url, not in the intent. It is the server base plus the red
        // page path.
        assertEquals(StandIn.server.baseUrl() + "spa/pdd/red.html", state.url)
        Screen.tap(home.findViewById(R.id.ll_shave))
        assertEquals("砍价免费拿", shadowOf(home).nextStartedActivity.getStringExtra("desc"))

        Screen.tap(home.findViewById(R.id.ll_rank))
        val rank = shadowOf(home).nextStartedActivity
        assertEquals(CompilationActivity::class.java.name, rank.component!!.className)
        assertEquals("pddRank", rank.getStringExtra("type"))
        Screen.tap(home.findViewById(R.id.image_search))
        val search = shadowOf(home).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, search.component!!.className)
        assertEquals(11, search.getIntExtra("searchType", 0))

        // A guest gets no campaign links: the tiles ask to log in.
        val guestHome = open(null)
        // A guest has no campaign links to wait on, so the guest home waits for the featured goods
        // instead.
        StandIn.idleUntil("the featured goods") { titles(list(guestHome)).isNotEmpty() }
        Screen.tap(guestHome.findViewById(R.id.ll_dish))
        assertEquals(LoginMainActivity::class.java.name, Screen.started(guestHome))
    }

    /** Taps [id] in the sort header of the category page on show and waits for its answer (the spinner stops). */
    private fun sortBy(home: PddHomeActivity, id: Int): List<String> {
        // Child 0 of a category list is its sort header, so the tapped id is looked up inside that
        // header row.
        Screen.tap(list(home).getChildAt(0).findViewById(id))
        waitAnswer(home)
        return titles(list(home))
    }

    private fun waitAnswer(home: PddHomeActivity) {
        // The category page is the PddHomeTabFragment with the user-visible hint set. Its
        // SwipeRefreshLayout stopping marks the category answer as arrived.
        val page = home.supportFragmentManager.fragments.filterIsInstance<PddHomeTabFragment>().single { it.userVisibleHint }
        StandIn.idleUntil("the category answer") {
            !page.requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing
        }
    }

    @Test
    fun aCategoryTabListsItsGoodsAndSortsThem() {
        val home = open("13800000001")
        // Tabs are built from the server's categories, so the test waits for all four before
        // picking one.
        StandIn.idleUntil("the tabs") { tabs(home).size == 4 }
        pickTab(home, "百货")
        waitAnswer(home)
        assertEquals(listOf("原木抽纸24包", "洗衣凝珠52颗"), titles(list(home)))

        // Price: the first tap sorts up, the second down; then commission rate and sales, both down.
        assertEquals(listOf("原木抽纸24包", "洗衣凝珠52颗"), sortBy(home, R.id.text_price))
        assertEquals(listOf("洗衣凝珠52颗", "原木抽纸24包"), sortBy(home, R.id.text_price))
        assertEquals(listOf("原木抽纸24包", "洗衣凝珠52颗"), sortBy(home, R.id.text_sales_count))
        assertEquals(listOf("洗衣凝珠52颗", "原木抽纸24包"), sortBy(home, R.id.text_commission_rate))

        Screen.tap(Screen.rowWith(list(home), "洗衣凝珠52颗"))
        val detail = shadowOf(home).nextStartedActivity
        assertEquals(PddCommodityActivity::class.java.name, detail.component!!.className)
        assertEquals("920000000012", detail.getStringExtra("goods_id"))
        // A detail opened from a category list also carries a non-empty search_id, which the
        // featured-tab test does not check.
        assertTrue(detail.getStringExtra("search_id")!!.isNotEmpty())
    }

    @Test
    fun cachedCategoriesAreUsedAndAnEmptyCategoryShowsNoGoods() {
        // The server and sign-in are set up by hand instead of through open(), so the prefs can be
        // written before the screen starts.
        StandIn.server.reset()
        StandIn.signIn("13800000001")
        // What an earlier visit kept, with a category the server no longer has goods in.
        LocalSpUtil.saveString(state.category_name_sp_pdd, JsonUtil.parseObjToString(
            listOf(CategorieData.Categorie(id = 13, name = "水果"), CategorieData.Categorie(id = 99, name = "旧类目"))))
        val home = Screen.open(PddHomeActivity::class.java)
        Screen.idle()
        // The tabs follow the saved list, not the server's four categories: the featured tab, then
        // each cached name in order.
        assertEquals(listOf("精选", "水果", "旧类目"), tabs(home))

        pickTab(home, "旧类目")
        waitAnswer(home)
        // A category id the server has no goods for gives an empty list of titles.
        assertEquals(emptyList<String>(), titles(list(home)))
    }
}
