/*
 * Checks the PDD product detail screen: header content, the same-goods row, share, collecting and
 * uncollecting on the server, and buy and copy with and without the PDD app installed. open
 * fetches a PDD search page for a keyword, puts its first item in state, starts the activity with
 * goods_id and search_id extras and waits for the header price. kept reads the user's collections
 * over HTTP with the current token, so collecting is checked on the server side. Taps and text
 * reads come from SearchDetailKit.
 */
package com.milatec.app.ui.pdd.activity

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.api
import com.milatec.app.source.state
import com.milatec.app.ui.SearchDetailKit.tap
import com.milatec.app.ui.SearchDetailKit.texts
import com.milatec.app.ui.activity.CouponActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.ShareActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import sen.yuan.magic.magic_core.MagicSource
import sen.yuan.magic.magic_core.source.net.NetSource

/** The PDD product detail, reached from the PDD search results. */
@RunWith(RobolectricTestRunner::class)
class PddCommodityActivityTest {
    /**
     * A getter, so each use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** As a PDD result row opens it: the row's product in state, goods_id and search_id as extras. */
    private fun open(keyword: String): PddCommodityActivity {
        // Blocks for the search answer; its first item is the product that opens.
        val page = MagicSource.api.getPddCatGood("", keyword).toBlocking().first().data!!
        state.commonProductData = page.items.first()
        val intent = Intent(app, PddCommodityActivity::class.java)
            .putExtra("goods_id", state.commonProductData.id).putExtra("search_id", page.search_id)
        val a = Robolectric.buildActivity(PddCommodityActivity::class.java, intent).setup().get()
        // A non-empty price shows the detail answer has been bound into the header.
        StandIn.idleUntil("the product") { a.headerView.findViewById<TextView>(R.id.text_price).text.isNotEmpty() }
        return a
    }

    /** The ids the server keeps as the signed-in user's collection. */
    private fun kept(): String = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(NetSource.API_HOST_URL + "product/collections")
        .header("Authorization", "Bearer " + NetSource.token).build()).execute().body()!!.string()

    @Test
    fun theDetailLoadsWithSameGoodsThatOpenTheirDetailAndShareOpensTheShareScreen() {
        StandIn.signIn("13800000001")
        val a = open("脐橙")
        assertTrue(texts(a.headerView).containsAll(listOf("赣南脐橙5斤", "13元优惠券")))
        assertTrue(a.adapter.count > 0)
        val same = a.headerView.findViewById<RecyclerView>(R.id.same_view)
        // Two waits: the adapter gets items first, and the RecyclerView binds child views later.
        StandIn.idleUntil("the same goods") { (same.adapter?.itemCount ?: 0) > 0 }
        StandIn.idleUntil("the same goods on screen") { same.childCount > 0 }
        tap(same.getChildAt(0))
        val next = shadowOf(a).nextStartedActivity
        assertEquals(PddCommodityActivity::class.java.name, next.component!!.className)
        // Tapping a same good puts it in state and opens a new detail with its id as goods_id.
        assertEquals(state.commonProductData.id, next.getStringExtra("goods_id"))
        assertTrue(state.commonProductData.id != "920000000013")

        tap(a.findViewById(R.id.layout_share))
        val share = shadowOf(a).nextStartedActivity
        assertEquals(ShareActivity::class.java.name, share.component!!.className)
        // Share from this screen passes searchType 11; 0 as the default would signal a missing
        // extra.
        assertEquals(11, share.getIntExtra("searchType", 0))
    }

    @Test
    fun collectingTwiceAddsThenRemovesItOnTheServer() {
        StandIn.server.reset()
        StandIn.signIn("13800000001")
        val a = open("抽纸")
        // The same button toggles: the first tap collects 920000000011 (the 抽纸 product) and the
        // second removes it.
        tap(a.findViewById(R.id.layout_collect))
        StandIn.idleUntil("the collect answer") { ShadowToast.getTextOfLatestToast() == "收藏成功" }
        assertTrue(kept().contains("920000000011"))
        tap(a.findViewById(R.id.layout_collect))
        StandIn.idleUntil("the cancel answer") { ShadowToast.getTextOfLatestToast() == "取消收藏" }
        assertFalse(kept().contains("920000000011"))
    }

    @Test
    fun buyingNeedsALoginAndThePddAppThenOpensItAndTheCommandCanBeCopied() {
        StandIn.signIn(null)
        val guest = open("抽纸")
        tap(guest.findViewById(R.id.layout_buy))
        // A guest's buy goes to login before any app check.
        assertEquals(LoginMainActivity::class.java.name, shadowOf(guest).nextStartedActivity.component!!.className)

        StandIn.signIn("13800000001")
        val a = open("抽纸")
        tap(a.findViewById(R.id.layout_copy))
        // Copy before any buy fails; after the buy, the copied text equals commandData's
        // mobile_short_url, so the buy supplies what copy uses.
        assertEquals("复制失败", ShadowToast.getTextOfLatestToast())
        tap(a.findViewById(R.id.layout_buy))
        assertEquals("您还没有安装拼多多", ShadowToast.getTextOfLatestToast())

        // Registering the package makes the app check pass, so the next buy starts the deep link.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.xunmeng.pinduoduo" })
        tap(a.findViewById(R.id.layout_buy))
        StandIn.idleUntil("the PDD app") { shadowOf(a).peekNextStartedActivity() != null }
        // The link carries the product's goods_id, the same id collected in the test above.
        assertEquals("pinduoduo://com.xunmeng.pinduoduo/goods.html?goods_id=920000000011", shadowOf(a).nextStartedActivity.dataString)
        tap(a.findViewById(R.id.layout_copy))
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        // Reads the system clipboard itself rather than app state.
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        assertEquals(a.commandData!!.mobile_short_url, clip)
        assertTrue(clip.isNotEmpty())

        tap(a.headerView.findViewById(R.id.layout_coupon))
        val coupon = shadowOf(a).nextStartedActivity
        assertEquals(CouponActivity::class.java.name, coupon.component!!.className)
        // The coupon button opens CouponActivity with the coupon's short title as an extra.
        assertEquals("20元优惠券", coupon.getStringExtra("coupon_short_title"))
    }
}
