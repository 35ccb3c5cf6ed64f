/*
 * Follows brand browsing from the category tabs to a brand's items and on to one item.
 * HomeActivity is opened first only so it fills state.topList, which the sale screen's tabs are
 * built from. The test checks the tab titles and the brands under the default and 美妆 tabs. It taps
 * the first brand row, then taps a named item in BrandDetailActivity. It ends by checking that the
 * started CommodityActivity intent carries that item's product_id.
 */
package com.milatec.app.ui.activity

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.Screen
import com.milatec.app.ui.adapter.BrandDetailAdapter
import com.milatec.app.ui.fragment.BrandSaleFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BrandSaleActivityTest {
    /**
     * Several BrandSaleFragment instances can be attached at once, so the one whose
     * userVisibleHint is set is taken as the shown tab; this is null until one is.
     */
    private fun shown(sale: BrandSaleActivity) =
        sale.supportFragmentManager.fragments.filterIsInstance<BrandSaleFragment>().firstOrNull { it.userVisibleHint }

    /** Brands per category tab → a brand's items → an item. */
    @Test
    fun brandsThenABrandsItemsThenAnItem() {
        StandIn.server.reset()
        StandIn.signIn(null)
        Screen.open(HomeActivity::class.java) // the home screen fetches the categories the tabs are made of
        // The four categories from the server, plus a leading 精选 tab, make the five tabs checked
        // below.
        StandIn.idleUntil("the categories") { state.topList.size == 4 }
        val sale = Screen.open(BrandSaleActivity::class.java)
        val tabs = sale.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("精选", "女装", "美妆", "食品", "居家"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        StandIn.idleUntil("all brands") { shown(sale)?.list?.size == 4 }
        // Index 2 is 美妆 in the tab order asserted above.
        tabs.getTabAt(2)!!.select()
        StandIn.idleUntil("the 美妆 brands") { shown(sale)?.list?.map { it.name } == listOf("柔雾") }

        val fragment = shown(sale)!!
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        Screen.idle()
        // The list's first child can be the fragment's header view, so the first child that is not
        // the header is the first brand row.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { it != fragment.headerView }
        Screen.tap(row)
        val brand = Screen.follow(sale, BrandDetailActivity::class.java)
        // The brand row passes the brand's id to BrandDetailActivity; 柔雾 has id 2 on the server.
        assertEquals(2L, brand.brandId)
        assertEquals("柔雾", brand.headerView.findViewById<TextView>(R.id.tv_title).text.toString())
        val items = brand.findViewById<RecyclerView>(R.id.recycler_view)
        StandIn.idleUntil("the brand's items") { (items.adapter as BrandDetailAdapter).allData.size == 2 }
        Screen.idle()
        Screen.tap(Screen.rowWith(items, "丝绒哑光口红"))
        val product = StandIn.nextStarted(brand)
        assertEquals(CommodityActivity::class.java.name, product.component?.className)
        // The item reaches CommodityActivity only as its id in the product_id extra.
        assertEquals("610000000003", product.getStringExtra("product_id"))
    }
}
