/*
 * Opens CompilationActivity with string extras only, where the type extra picks the list the
 * screen loads, and reads the items straight from compliationAdapter. Each test resets the test
 * server and sets the sign-in state first, because row taps depend on both the server's data and
 * whether a user is signed in. Navigation is checked through Screen.started and
 * StandIn.nextStarted against the intents the screen sends.
 */
package com.milatec.app.ui.activity

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.source.state
import com.milatec.app.ui.Screen
import com.milatec.app.ui.pdd.activity.PddCommodityActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CompilationActivityTest {
    /**
     * Every extra is put as a String; the screen gets no other extras.
     */
    private fun open(vararg extras: Pair<String, String>): CompilationActivity {
        val intent = Intent()
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Screen.open(CompilationActivity::class.java, intent)
    }

    /**
     * Read from the adapter's data rather than from the views, so it sees items before they are
     * laid out.
     */
    private fun titles(list: CompilationActivity) = list.compliationAdapter.allData.map { it.short_title }

    /** An activity list (from the home banner) and a collection (from a slide): their items, an item, a guest's share. */
    @Test
    fun activityAndCollectionLists() {
        StandIn.server.reset()
        StandIn.signIn(null)
        // The image URL is built from the server's base URL, so the banner picture is served by
        // the test server.
        val sale = open("type" to "activity", "id" to "midyear", "title" to "年中大促", "color" to "#ff8800",
            "image" to StandIn.server.baseUrl() + "img/ban1.png")
        assertEquals("年中大促", sale.findViewById<TextView>(R.id.tv_title).text.toString())
        StandIn.idleUntil("the activity's items") { titles(sale) == listOf("丝绒哑光口红", "玻尿酸补水面膜", "麦饭石不粘锅") }
        val list = sale.findViewById<RecyclerView>(R.id.data_list_view)
        // Lets the list lay out its rows before rowWith searches them.
        Screen.idle()
        Screen.tap(Screen.rowWith(list, "丝绒哑光口红"))
        assertEquals(CommodityActivity::class.java.name, Screen.started(sale))
        // Opening an item sets the global product that the detail screen is started for.
        assertEquals("610000000003", state.commonProductData.id)
        // The earn label inside the same row has its own tap, and a guest is sent to
        // LoginMainActivity.
        Screen.tap(Screen.rowWith(list, "丝绒哑光口红").findViewById(R.id.text_earn))
        assertEquals(LoginMainActivity::class.java.name, Screen.started(sale))

        val summer = open("type" to "collection", "id" to "summer", "title" to "夏日清凉", "color" to "#3fa7ff")
        StandIn.idleUntil("the collection's items") { titles(summer) == listOf("碎花雪纺连衣裙", "纯棉宽松T恤", "冷泡乌龙茶") }

        // a collection the server does not know: its message, no items
        val gone = open("type" to "collection", "id" to "winter", "title" to "冬日", "color" to "#3fa7ff")
        StandIn.idleUntil("the server's answer") { ShadowToast.getTextOfLatestToast() == "专题不存在" }
        assertEquals(emptyList<String>(), titles(gone))
    }

    /** The PDD best-sellers (from the PDD home) open the PDD detail. */
    @Test
    fun pddRankOpensPddDetail() {
        StandIn.server.reset()
        StandIn.signIn("13800000001")
        val rank = open("type" to "pddRank", "title" to "爆款排行", "color" to "#E02E24")
        StandIn.idleUntil("the PDD items") { titles(rank).size == 4 }
        Screen.idle()
        // Taken from the adapter, so the tapped row and the expected goods_id refer to the same
        // item.
        val first = rank.compliationAdapter.getItem(0)
        Screen.tap(Screen.rowWith(rank.findViewById(R.id.data_list_view), first.short_title))
        val detail = StandIn.nextStarted(rank)
        assertEquals(PddCommodityActivity::class.java.name, detail.component?.className)
        // The PDD detail gets the item's id through the goods_id extra.
        assertEquals(first.id, detail.getStringExtra("goods_id"))
    }
}
