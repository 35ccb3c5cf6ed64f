/*
 * Covers TypeActivity, the channel list screen. It is opened either with a "position" extra for
 * the fixed portal channels or with "classify", "name" and "cid" extras for a home sub-category.
 * open launches it through Screen.open and waits until the adapter holds items, and titles reads
 * every loaded item's short_title so lists can be compared in order. In the second test each tap
 * on the price header or a filter is paired with a wait for the reloaded list, so taps and waits
 * must stay paired.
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
import com.milatec.app.ui.pdd.activity.PddCommodityActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TypeActivityTest {
    /**
     * Reads the adapter's data rather than the views, so rows not yet laid out are included too.
     */
    private fun titles(channel: TypeActivity) = channel.adapter.allData.map { it.short_title }

    /**
     * Returns only after at least one item has loaded, so a channel expected to stay empty can
     * never pass this wait.
     */
    private fun open(intent: Intent): TypeActivity {
        val channel = Screen.open(TypeActivity::class.java, intent)
        StandIn.idleUntil("the channel's items") { channel.adapter.allData.isNotEmpty() }
        return channel
    }

    /** The portal channels by position (淘抢购, 聚划算, the PDD best-sellers without filters) list their items. */
    @Test
    fun channelsByPosition() {
        StandIn.server.reset()
        StandIn.signIn(null)
        // Positions 1, -3 and -99 select the three portal channels checked below; each open builds
        // a new activity.
        val flash = open(Intent().putExtra("position", 1))
        assertEquals("淘抢购", flash.findViewById<TextView>(R.id.text_act_title).text.toString())
        assertEquals(listOf("纯棉宽松T恤", "冷泡乌龙茶"), titles(flash))

        val juhuasuan = open(Intent().putExtra("position", -3))
        assertEquals("聚划算", juhuasuan.findViewById<TextView>(R.id.text_act_title).text.toString())
        assertEquals(listOf("碎花雪纺连衣裙", "麦饭石不粘锅"), titles(juhuasuan))

        val pdd = open(Intent().putExtra("position", -99))
        assertEquals("爆款排行", pdd.findViewById<TextView>(R.id.text_act_title).text.toString())
        // The -99 channel hides its filter bar entirely.
        assertEquals(View.GONE, pdd.findViewById<View>(R.id.ll_filter).visibility)
        assertEquals(4, titles(pdd).size)
        val first = pdd.adapter.getItem(0)
        // Taps the row that shows the first item's title. The started PddCommodityActivity must
        // receive that item's id as "goods_id".
        Screen.tap(Screen.rowWith(pdd.findViewById<EasyRecyclerView>(R.id.recycler_view).recyclerView, first.short_title))
        assertEquals(first.id, Screen.follow(pdd, PddCommodityActivity::class.java).intent.getStringExtra("goods_id"))
    }

    /** A sub-category from the home menu: share, price both ways, the coupon filter, the Xinjiang filter (empty). */
    @Test
    fun subCategorySortsFiltersAndShares() {
        StandIn.server.reset()
        StandIn.signIn("13800000001")
        // The text_xinjiang visibility check near the end depends on this profile wait completing
        // before the channel opens.
        val home = Screen.open(HomeActivity::class.java) // loads the user's profile (the Xinjiang option comes with it)
        StandIn.idleUntil("the profile") { state.userProfileData.taoke.xjby }
        val channel = open(Intent().putExtra("classify", 401L).putExtra("name", "收纳").putExtra("cid", 4L))
        assertEquals("收纳", channel.findViewById<TextView>(R.id.text_act_title).text.toString())
        assertEquals(listOf("抽屉式收纳盒", "真空压缩袋"), titles(channel))

        val list = channel.findViewById<EasyRecyclerView>(R.id.recycler_view).recyclerView
        // Tapping text_earn on a row shares it: ShareActivity receives the row's goods id and
        // searchType 10.
        Screen.tap(Screen.rowWith(list, "抽屉式收纳盒").findViewById(R.id.text_earn))
        val share = StandIn.nextStarted(channel)
        assertEquals(ShareActivity::class.java.name, share.component?.className)
        assertEquals("610000000008", share.getStringExtra("goods_id"))
        assertEquals(10, share.getIntExtra("searchType", 0))

        // price: cheapest first, then dearest first, then cheapest again
        Screen.tap(channel.findViewById(R.id.layout_price))
        // The first tap sorts cheapest first, which matches the initial order. On its own, this
        // wait cannot tell a sort from no reload; the reversed order after the next tap shows the
        // sort took effect.
        StandIn.idleUntil("cheapest first") { titles(channel) == listOf("抽屉式收纳盒", "真空压缩袋") }
        Screen.tap(channel.findViewById(R.id.layout_price))
        StandIn.idleUntil("dearest first") { titles(channel) == listOf("真空压缩袋", "抽屉式收纳盒") }
        Screen.tap(channel.findViewById(R.id.layout_price))
        StandIn.idleUntil("cheapest first again") { titles(channel) == listOf("抽屉式收纳盒", "真空压缩袋") }

        Screen.tap(channel.findViewById(R.id.text_coupon))
        // Only one of the two items has a coupon; tapping text_coupon again turns the filter off.
        StandIn.idleUntil("only items with a coupon") { titles(channel) == listOf("抽屉式收纳盒") }
        Screen.tap(channel.findViewById(R.id.text_coupon))
        StandIn.idleUntil("all items again") { titles(channel).size == 2 }

        // none of these ships to Xinjiang: the list empties
        assertEquals(View.VISIBLE, channel.findViewById<View>(R.id.text_xinjiang).visibility)
        Screen.tap(channel.findViewById(R.id.text_xinjiang))
        // The list counts as empty only once the reload after the Xinjiang tap has finished.
        StandIn.idleUntil("no item left") { titles(channel).isEmpty() }
    }
}
