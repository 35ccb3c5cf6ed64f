/*
 * Tests Commodity2Activity, the detail screen a similar-product row opens. openSimilarOf repeats
 * what that row does: it fetches the similar list of a product, puts the first entry in
 * state.commonProductData, starts the screen with that id, and waits for the price to render. The
 * first test checks the title and saved amount and that tapping a similar row starts
 * Commodity2Activity again for a different product. The second test covers copy, collect toggled
 * twice, share, and buying with and without a signed-in user when the Taobao app is absent.
 */
package com.milatec.app.ui.activity

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.api
import com.milatec.app.data_transfer_object.FastPurchaseListData
import com.milatec.app.source.state
import com.milatec.app.ui.SearchDetailKit.tap
import com.milatec.app.ui.SearchDetailKit.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import sen.yuan.magic.magic_core.MagicSource

/** The detail of a product from CommodityActivity's similar list; its own similar list chains to itself. */
@RunWith(RobolectricTestRunner::class)
class Commodity2ActivityTest {
    /**
     * A getter, so each use returns the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** As the similar row of CommodityActivity opens it: the row's product in state, its id as product_id. */
    private fun openSimilarOf(id: String): Commodity2Activity {
        // The similar list is fetched blocking on the test thread, and its first item plays the
        // tapped row's product.
        state.commonProductData = MagicSource.api.getSimilar(id).toBlocking().first().data!!.items.first()
        val intent = Intent(app, Commodity2Activity::class.java)
            .putExtra("product_id", state.commonProductData.id).putExtra("isFirstOrder", false)
        val a = Robolectric.buildActivity(Commodity2Activity::class.java, intent).setup().get()
        // The price text fills in only after the detail has loaded, so it marks the screen as
        // ready.
        StandIn.idleUntil("the product") { a.headerView.findViewById<TextView>(R.id.text_price).text.isNotEmpty() }
        return a
    }

    /**
     * The similar list sits inside the header view, not in the activity's main layout.
     */
    private fun similar(a: Commodity2Activity) = a.headerView.findViewById<RecyclerView>(R.id.same_view)

    @Test
    fun theSimilarProductShowsWithImagesAndItsOwnSimilarListChains() {
        StandIn.signIn("13800000001")
        // The saved amount uses the user's commission share from the profile, so the profile is
        // loaded before the screen opens.
        state.userProfileData = MagicSource.api.getProfile().toBlocking().first().data!! // as signing in keeps it
        val a = openSimilarOf("610000000002")
        val shown = state.commonProductData
        assertTrue(texts(a.headerView).contains(shown.short_title))
        // 610000000001 (same category): saved = the 40.00 coupon + the user's 60% of the 17.80 commission (10.68)
        assertEquals("50.68", a.findViewById<TextView>(R.id.text_save_money).text.toString())
        StandIn.idleUntil("the similar products") { (similar(a).adapter?.itemCount ?: 0) > 0 }
        assertTrue(a.adapter.count > 0)

        // The adapter can hold items before any row is laid out, so the test waits for a child
        // view to tap.
        StandIn.idleUntil("the similar row on screen") { similar(a).childCount > 0 }
        tap(similar(a).getChildAt(0))
        val next = shadowOf(a).nextStartedActivity
        assertEquals(Commodity2Activity::class.java.name, next.component!!.className)
        // The tap replaces state.commonProductData with the chosen similar product, and its id
        // travels as product_id.
        assertEquals(state.commonProductData.id, next.getStringExtra("product_id"))
        assertTrue(state.commonProductData.id != shown.id)
    }

    @Test
    fun copyCollectTwiceShareAndBuyWithoutTheTaobaoApp() {
        StandIn.signIn("13800000001")
        // A fresh FastPurchaseListData makes the collect toggle start from an empty list.
        state.collectProducts = FastPurchaseListData()
        val a = openSimilarOf("610000000002")
        val id = state.commonProductData.id
        tap(a.findViewById(R.id.layout_copy))
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text
        // Copy puts the product's id on the clipboard.
        assertEquals(id, clip.toString())

        tap(a.findViewById(R.id.layout_collect))
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(id), state.collectProducts.items.map { it.id })
        // A second tap on collect undoes the first and empties the list again.
        tap(a.findViewById(R.id.layout_collect))
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<String>(), state.collectProducts.items.map { it.id })

        tap(a.findViewById(R.id.layout_share))
        assertEquals(ShareActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        // Buying checks the signed-in user's profile, so the test waits for it to load.
        StandIn.idleUntil("the profile") { state.userProfileData.profile.phone == "13800000001" }
        tap(a.findViewById(R.id.layout_buy))
        // Robolectric's package manager has no Taobao app installed, so the screen refuses with a
        // toast.
        assertEquals("您还没有安装淘宝", ShadowToast.getTextOfLatestToast())
        StandIn.signIn(null)
        tap(a.findViewById(R.id.layout_buy))
        // Once signed out, buy sends the user to the login chooser instead.
        assertEquals(LoginMainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }
}
