/*
 * Drives CommodityActivity under Robolectric against the test server, reached as a search row
 * reaches it. Each test fills state.commonProductData and a "from" extra, builds the activity and
 * idles until the header price is filled. It then taps header and bottom-bar views and checks
 * toasts, the clipboard, shared state and the next started activity. The first test covers the
 * loaded figures, the upgrade banner and the similar-products row, the second copy, collect and
 * share, and the third the sign-in and installed-app checks before buying. The tests share the
 * global state object, so each one sets the fields it needs before opening the screen.
 */
package com.milatec.app.ui.activity

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.api
import com.milatec.app.data_transfer_object.CommonProductData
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

/** The Taobao product detail, reached from the search results. */
@RunWith(RobolectricTestRunner::class)
class CommodityActivityTest {
    /**
     * A getter, so the current application is fetched on each use instead of being captured once.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** As a search row opens it: the row's product in state.commonProductData, its source as "from". */
    private fun open(id: String, from: String): CommodityActivity {
        // Written before the activity is built, because the screen reads its product from state
        // and not from the intent; only id and from are set here.
        state.commonProductData = CommonProductData(id = id, from = from)
        val intent = Intent(app, CommodityActivity::class.java).putExtra("from", from)
        val a = Robolectric.buildActivity(CommodityActivity::class.java, intent).setup().get()
        // A non-empty price shows that the detail came back and was bound; without this wait the
        // checks would read an empty header.
        StandIn.idleUntil("the product") { a.headerView.findViewById<TextView>(R.id.text_price).text.isNotEmpty() }
        return a
    }

    /**
     * The similar-products list inside the header view, looked up again on every call.
     */
    private fun similar(a: CommodityActivity) = a.headerView.findViewById<RecyclerView>(R.id.same_view)

    @Test
    fun theDetailLoadsWithImagesTheUpgradeBannerAndSimilarProductsThatOpenTheSimilarDetail() {
        StandIn.signIn("13800000002") // a member, not a team leader
        state.userProfileData = MagicSource.api.getProfile().toBlocking().first().data!! // as signing in keeps it
        val a = open("610000000002", "haodanku")
        // containsAll ignores order and any other texts in the header, so only these five are
        // required.
        assertTrue(texts(a.headerView).containsAll(listOf("纯棉宽松T恤", "39.00", "原价¥59.00", "20元优惠券", "新疆棉，亲肤透气")))
        // saved = the 20.00 coupon + the user's 40% of the 5.85 commission (2.34)
        assertEquals("22.34", a.findViewById<TextView>(R.id.text_save_money).text.toString())
        // Similar products load apart from the detail, so their adapter is waited on before the
        // screen's own list adapter is checked.
        StandIn.idleUntil("the similar products") { (similar(a).adapter?.itemCount ?: 0) > 0 }
        assertTrue(a.adapter.count > 0)
        // This product shows the postage row in the header.
        assertEquals(View.VISIBLE, a.headerView.findViewById<View>(R.id.ll_postage).visibility)

        // The tap is checked against state.url, so the wait covers upgradeUrl as well as the
        // banner's visibility.
        StandIn.idleUntil("the upgrade banner") {
            a.headerView.findViewById<View>(R.id.ll_upgrade).visibility == View.VISIBLE && a.upgradeUrl != null
        }
        tap(a.headerView.findViewById(R.id.ll_upgrade))
        // The upgrade page opens with the banner's title as its from extra, and state.url carries
        // the page address.
        assertEquals("升级团长", shadowOf(a).nextStartedActivity.getStringExtra("from"))
        assertTrue(state.url.endsWith("spa/team/upgrade.html"))

        // Rows exist only after the RecyclerView has laid out children, so the wait is on
        // childCount and not on the adapter.
        StandIn.idleUntil("the similar row on screen") { similar(a).childCount > 0 }
        tap(similar(a).getChildAt(0))
        // Read only once, because nextStartedActivity takes the intent off the queue.
        val next = shadowOf(a).nextStartedActivity
        assertEquals(Commodity2Activity::class.java.name, next.component!!.className)
        // Tapping a similar row replaces state.commonProductData with that product, so its id must
        // match the extra and differ from the product opened first.
        assertEquals(state.commonProductData.id, next.getStringExtra("product_id"))
        assertTrue(state.commonProductData.id != "610000000002")
    }

    @Test
    fun copyCollectTwiceAndShare() {
        StandIn.signIn("13800000001")
        // An empty favourites list, so the first collect tap adds the product and the second
        // removes it, whatever an earlier test left in state.
        state.collectProducts = FastPurchaseListData()
        val a = open("610000000004", "haodanku")
        tap(a.findViewById(R.id.layout_copy))
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        // The copy action puts the product title on the system clipboard as the first clip item.
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text
        assertEquals("玻尿酸补水面膜", clip.toString())

        tap(a.findViewById(R.id.layout_collect))
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast())
        assertEquals("已收藏", a.findViewById<TextView>(R.id.text_collect).text.toString())
        // Collecting writes through to the shared state list, not only to the label.
        assertEquals(listOf("610000000004"), state.collectProducts.items.map { it.id })
        tap(a.findViewById(R.id.layout_collect))
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<String>(), state.collectProducts.items.map { it.id })

        tap(a.findViewById(R.id.layout_share))
        // Share opens ShareActivity whether or not anything was collected.
        assertEquals(ShareActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun buyingNeedsALoginAndTheTaobaoAppThenOpensTheCommandInTaobao() {
        // Signed out, the buy button sends the user to LoginMainActivity instead of buying.
        StandIn.signIn(null)
        val guest = open("610000000001", "haodanku")
        tap(guest.findViewById(R.id.layout_buy))
        assertEquals(LoginMainActivity::class.java.name, shadowOf(guest).nextStartedActivity.component!!.className)

        StandIn.signIn("13800000001")
        val a = open("610000000001", "haodanku")
        // The profile loads after the screen does; both waits make sure the buy tap sees this user
        // and their leader status.
        StandIn.idleUntil("the profile") { state.userProfileData.profile.phone == "13800000001" }
        StandIn.idleUntil("the leader status: no upgrade banner") { a.headerView.findViewById<View>(R.id.ll_upgrade).visibility == View.GONE }
        tap(a.findViewById(R.id.layout_buy))
        // With no package of that name installed, buying stops at this toast.
        assertEquals("您还没有安装淘宝", ShadowToast.getTextOfLatestToast())

        // Registers the package with the shadow package manager, so the app's installed check
        // passes from now on.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.taobao.taobao" })
        tap(a.headerView.findViewById(R.id.layout_coupon))
        // The intent is not started right away, so the test peeks until one is queued and only
        // then takes it.
        StandIn.idleUntil("the Taobao app") { shadowOf(a).peekNextStartedActivity() != null }
        val open = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        // The h5Url value is percent-encoded, so the coupon path's /, ? and = appear as %2F, %3F
        // and %3D at the end of the link.
        assertTrue(open.dataString!!.startsWith("tbopen://m.taobao.com/tbopen/index.html?action=ali.open.nav&module=h5&h5Url="))
        assertTrue(open.dataString!!.endsWith("coupon%2F610000000001%3Fpid%3Dmm_1_1001")) // the user's relation in the link
    }
}
