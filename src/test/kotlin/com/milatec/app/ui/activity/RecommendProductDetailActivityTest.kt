/*
 * Tests RecommendProductDetailActivity in its three modes. The open helper fetches a product by
 * keyword, stores it in state and builds the screen with its product_id, adding act for the
 * material and fast-purchase modes. The tests then check the title and material tabs for each
 * mode. They check copying the command, which is compared with the API's own answer, and where
 * share and view-product lead. For the fast-purchase mode, state.fastPurchaseTab decides whether
 * share goes through, and a signed-out user who taps copy is sent to login.
 */
package com.milatec.app.ui.activity

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.api
import com.milatec.app.source.state
import com.milatec.app.ui.SearchDetailKit.tap
import com.milatec.app.ui.SearchDetailKit.texts
import com.milatec.app.ui.fragment.RecommandMaterialFragment
import com.milatec.app.ui.fragment.RecommandSnsFragment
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

/** The team (精推), fast-purchase (快抢) and material (素材) product detail. */
@RunWith(RobolectricTestRunner::class)
class RecommendProductDetailActivityTest {
    /**
     * Read through a getter each time it is used.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** As the team list opens a row: the row's product in state, its product_id (and the mode as "act"). */
    private fun open(keyword: String, act: String? = null): RecommendProductDetailActivity {
        // Blocks on the API's observable and takes the first item, as the doc comment above
        // describes for the team list: the product goes into state and the screen receives only
        // its id.
        state.commonProductData = MagicSource.api.getRecommendProductList(1, 0, keyword).toBlocking().first().data!!.items.first()
        val intent = Intent(app, RecommendProductDetailActivity::class.java).putExtra("product_id", state.commonProductData.product_id)
        // Without act the screen is the team detail. 素材 and 快抢 select the other two modes tested
        // below.
        if (act != null) intent.putExtra("act", act)
        return Robolectric.buildActivity(RecommendProductDetailActivity::class.java, intent).setup().get()
    }

    @Test
    fun theTeamProductShowsBothMaterialTabsCopiesItsCommandAndOpensTheProduct() {
        StandIn.signIn("13800000001")
        val a = open("口红")
        assertEquals("精推商品详情", a.findViewById<TextView>(R.id.top_title).text.toString())
        assertTrue(texts(a.window.decorView).containsAll(listOf("丝绒哑光口红", "30元券")))
        val tabs = a.findViewById<TabLayout>(R.id.tab_layout)
        // Each tab's custom view must hold exactly one text, otherwise single throws.
        assertEquals(listOf("社群素材", "朋友圈素材"), (0 until tabs.tabCount).map { texts(tabs.getTabAt(it)!!.customView!!).single() })
        assertTrue(a.supportFragmentManager.fragments.any { it is RecommandMaterialFragment })
        tap(tabs.getTabAt(1)!!.view)
        assertTrue(a.supportFragmentManager.fragments.any { it is RecommandSnsFragment })

        tap(a.findViewById(R.id.layout_copy))
        StandIn.idleUntil("the copied command") { ShadowToast.getTextOfLatestToast() == "复制成功" }
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        // Fetches the command for the same product straight from the API, so the expected clip,
        // 1￥code￥/, comes from the same server answer.
        val code = MagicSource.api.getCommand(state.commonProductData).toBlocking().first().data!!.code
        assertEquals("1￥$code￥/", clip)
        // The copied text is also recorded in state.clipTextBySelf.
        assertEquals(clip, state.clipTextBySelf)

        tap(a.findViewById(R.id.layout_check_product))
        // nextStartedActivity takes the intent off the queue, so the next check sees only what the
        // following tap starts.
        assertEquals(CommodityActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        tap(a.findViewById(R.id.layout_share))
        assertEquals(ShareActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun materialSharesThroughItsOwnScreenAFastPurchaseNotOpenYetIsRefusedAndAGuestMustLogIn() {
        StandIn.signIn("13800000001")
        val material = open("口红", "素材")
        assertEquals("素材详情", material.findViewById<TextView>(R.id.top_title).text.toString())
        // The material mode shows a single tab, where the team mode shows two.
        assertEquals(1, material.findViewById<TabLayout>(R.id.tab_layout).tabCount)
        tap(material.findViewById(R.id.layout_share))
        assertEquals(MaterialShareActivity::class.java.name, shadowOf(material).nextStartedActivity.component!!.className)

        // The text of fastPurchaseTab is read when share is tapped. 即将开抢 gets the 时间未到或已过 toast,
        // while 快抢中 lets the tap start ShareActivity.
        state.fastPurchaseTab = "10:00 即将开抢"
        val fast = open("口红", "快抢")
        tap(fast.findViewById(R.id.layout_share))
        assertEquals("时间未到或已过", ShadowToast.getTextOfLatestToast())
        state.fastPurchaseTab = "10:00 快抢中"
        tap(fast.findViewById(R.id.layout_share))
        assertEquals(ShareActivity::class.java.name, shadowOf(fast).nextStartedActivity.component!!.className)

        // The user signs out while the screen stays open. The next copy tap then starts
        // LoginMainActivity, so sign-in is checked at the moment of the tap.
        StandIn.signIn(null)
        tap(fast.findViewById(R.id.layout_copy))
        assertEquals(LoginMainActivity::class.java.name, shadowOf(fast).nextStartedActivity.component!!.className)
    }
}
