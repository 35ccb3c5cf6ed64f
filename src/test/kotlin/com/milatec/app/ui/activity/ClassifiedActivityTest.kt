/*
 * Tests ClassifiedActivity's category lists by the classify extra. open builds the screen and
 * waits for its first non-empty page. titles reads the adapter's data rather than the views, so
 * rows off screen are included. The guest test covers the single page of 过夜单, sorting by sales and
 * by price both ways, the coupon filter and opening an item. The user test loads the profile
 * through HomeActivity first, because the Xinjiang filter on 品牌单 depends on the profile's
 * taoke.xjby flag.
 */
package com.milatec.app.ui.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.jude.easyrecyclerview.EasyRecyclerView
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.Screen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ClassifiedActivityTest {
    private fun titles(list: ClassifiedActivity) = list.adapter.allData.map { it.short_title }

    private fun open(classify: Int): ClassifiedActivity {
        val list = Screen.open(ClassifiedActivity::class.java, Intent().putExtra("classify", classify))
        StandIn.idleUntil("the class's items") { list.adapter.allData.isNotEmpty() }
        return list
    }

    /** 过夜单 (classify 6) for a guest: its one page, sorted by sales and by price both ways, the coupon filter, an item. */
    @Test
    fun overnightListSortsFiltersAndOpens() {
        StandIn.server.reset()
        StandIn.signIn(null)
        val list = open(6)
        assertEquals("过夜单", list.findViewById<TextView>(R.id.text_act_title).text.toString())
        assertEquals(8, titles(list).size)
        // one page only: the end of the list asks for nothing more
        list.recycler_view().scrollToPosition(list.adapter.itemCount - 1)
        Screen.idle()
        assertEquals(0L, list.next)
        assertEquals(8, titles(list).size)

        Screen.tap(list.findViewById(R.id.layout_sales_count))
        StandIn.idleUntil("best sellers first") { titles(list).take(2) == listOf("玻尿酸补水面膜", "每日坚果30袋") }
        // The first tap on the price header sorts dearest first and the second reverses it, so the
        // same view is tapped twice.
        Screen.tap(list.findViewById(R.id.layout_price))
        StandIn.idleUntil("dearest first") { titles(list).firstOrNull() == "麦饭石不粘锅" }
        Screen.tap(list.findViewById(R.id.layout_price))
        StandIn.idleUntil("cheapest first") { titles(list).firstOrNull() == "冷泡乌龙茶" }
        Screen.tap(list.findViewById(R.id.text_coupon))
        // Of the 8 items, only 真空压缩袋 lacks a coupon, so 7 remain.
        StandIn.idleUntil("only items with a coupon") { titles(list).size == 7 && "真空压缩袋" !in titles(list) }

        val first = list.adapter.getItem(0)
        // After sorting and filtering the list is back at the top, so the first item's row is
        // attached and can be found.
        Screen.tap(Screen.rowWith(list.recycler_view(), first.short_title))
        assertEquals(CommodityActivity::class.java.name, Screen.started(list))
        assertEquals(first.id, state.commonProductData.id)
    }

    /** 品牌单 (classify 8) for a user, and the Xinjiang filter that asks the delivery-fee service per item. */
    @Test
    fun brandListWithTheXinjiangFilter() {
        StandIn.server.reset()
        StandIn.signIn("13800000001")
        Screen.open(HomeActivity::class.java) // loads the user's profile (the Xinjiang option comes with it)
        // The profile must be in state before the list opens, since text_xinjiang is expected
        // visible when the screen starts.
        StandIn.idleUntil("the profile") { state.userProfileData.taoke.xjby }
        val list = open(8)
        assertEquals("品牌单", list.findViewById<TextView>(R.id.text_act_title).text.toString())
        assertEquals(7, titles(list).size)

        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.text_xinjiang).visibility)
        Screen.tap(list.findViewById(R.id.text_xinjiang))
        val xinjiang = listOf("碎花雪纺连衣裙", "玻尿酸补水面膜", "每日坚果30袋", "麦饭石不粘锅")
        // The comparison is sorted because the per-item delivery-fee answers can arrive in any
        // order.
        StandIn.idleUntil("only items shipped to Xinjiang") { titles(list).sorted() == xinjiang.sorted() }
        // The wait and second idle let late per-item answers arrive; the set must still be the
        // same 4 items.
        Thread.sleep(300)
        Screen.idle()
        assertEquals(xinjiang.sorted(), titles(list).sorted())
    }

    /**
     * EasyRecyclerView wraps a RecyclerView; scrolling and rowWith need the inner one.
     */
    private fun ClassifiedActivity.recycler_view() = findViewById<EasyRecyclerView>(R.id.recycler_view).recyclerView
}
