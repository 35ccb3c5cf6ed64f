/*
 * Exercises the general web page from end to end. Each test points state.url at a page and opens
 * the activity with a title extra. It then plays the page's part by calling native handlers
 * through the bridge's JavaScript interface. Answers come back later as script evaluated into the
 * WebView, so call() polls the last evaluated script for its callback id. The tests cover loading
 * with the session cookie, requests passed to the server, navigation and clipboard handlers,
 * failed payment and app launches, saving a long-pressed image, and how the WebViewClient routes
 * product links to native screens.
 */
package com.milatec.app.ui

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.app.AlertDialog
import android.webkit.WebView
import android.webkit.CookieManager
import android.widget.TextView
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.source.state
import com.milatec.app.ui.activity.CommodityActivity
import com.milatec.app.ui.activity.Invivate2Activity
import com.milatec.app.ui.activity.PayActivity
import com.milatec.app.ui.pdd.activity.PddCommodityActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import sen.yuan.magic.magic_core.source.net.NetSource
import wendu.webviewjavascriptbridge.WVJBWebView
import java.io.File
import java.time.Duration

/**
 * The general web page (CommonWebViewActivity). Robolectric's WebView runs no JavaScript, so the page's calls go
 * through the bridge object the WVJB stand-in gives the page (window.WVJBInterface.call), and its answers are read
 * from the script the bridge evaluates back into the page.
 */
@RunWith(RobolectricTestRunner::class)
class CommonWebViewActivityTest {

    /**
     * The page reads its address from state.url rather than from the intent, so the address must
     * be set before the activity is built; the "from" extra becomes the title bar text.
     */
    private fun open(url: String = StandIn.server.baseUrl() + "spa/activity/index.html"): CommonWebViewActivity {
        StandIn.server.reset()
        StandIn.signIn("13800000001")
        state.url = url
        return Robolectric.buildActivity(CommonWebViewActivity::class.java, Intent().putExtra("from", "活动")).setup().get()
    }

    /**
     * The view is looked up on each call rather than cached.
     */
    private fun webView(page: CommonWebViewActivity) = page.findViewById<WVJBWebView>(R.id.webView)

    /** The page calls a native handler; returns the bridge's answer to callbackId, once it came. */
    private fun call(page: CommonWebViewActivity, handler: String, json: String, callbackId: String = ""): String? {
        // The bridge object the page would reach as window.WVJBInterface; calling it directly
        // plays the part of the page's script.
        val bridge = shadowOf(webView(page)).getJavascriptInterface(WVJBWebView.INTERFACE_NAME) as WVJBWebView.JavascriptBridge
        bridge.call(handler, json, callbackId)
        // Handlers post their work to the main thread, so the looper runs before any effect is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        // An empty callbackId means the page asked for no answer, as the openPage, copy and goBack
        // calls below do.
        if (callbackId.isEmpty()) return null
        var answer: String? = null
        StandIn.idleUntil("the answer to $handler") {
            // Only the newest evaluated script is seen. A script that lacks this callback id, such
            // as an earlier answer, keeps the loop waiting.
            answer = shadowOf(webView(page)).lastEvaluatedJavascript?.takeIf { it.contains("onResult(\"$callbackId\"") }
            answer != null
        }
        return answer
    }

    @Test
    fun loadsThePageSignedInAndAnswersItsRequests() {
        val page = open()
        assertEquals("活动", page.findViewById<TextView>(R.id.top_title).text.toString())
        assertEquals(state.url, shadowOf(webView(page)).lastLoadedUrl)
        // The session token is set as a cookie on the page's URL, so the page's own requests go
        // out signed in.
        assertEquals("token=" + NetSource.token, CookieManager.getInstance().getCookie(state.url))

        // The answers are JSON inside a JavaScript string literal, so their quotes arrive escaped;
        // that is why the checks look for \"status\" with backslashes.
        val put = call(page, "request", """{"url":"session/profile","type":"PUT","data":{"signature":"天天好价"}}""", "cb1")!!
        assertTrue(put, put.contains("\\\"status\\\":true"))
        // Reading the profile back shows that the PUT reached the server: the answer carries the
        // new signature and the user's phone.
        val get = call(page, "request", """{"url":"session/profile","type":"GET","params":{}}""", "cb2")!!
        assertTrue(get, get.contains("天天好价") && get.contains("13800000001"))
        // A lookup of an order the server doesn't know answers status false and also raises a
        // native toast.
        val post = call(page, "request", """{"url":"session/order/T404/find","type":"POST","data":{}}""", "cb3")!!
        assertTrue(post, post.contains("\\\"status\\\":false"))
        assertEquals("未查询到该订单，请稍后再试", ShadowToast.getTextOfLatestToast())
        val review = call(page, "isInReview", "{}", "cb4")!!
        assertTrue(review, review.contains("false"))
    }

    @Test
    fun opensWhatThePageAsksFor() {
        val page = open()
        // openPage maps android_target to an activity by its class name. An unknown name shows a
        // toast and starts nothing.
        call(page, "openPage", """{"android_target":"Invivate2Activity"}""")
        assertEquals(Invivate2Activity::class.java.name, StandIn.nextStarted(page).component!!.className)
        call(page, "openPage", """{"android_target":"PayActivity"}""")
        assertEquals(PayActivity::class.java.name, StandIn.nextStarted(page).component!!.className)
        call(page, "openPage", """{"android_target":"NoSuchActivity"}""")
        assertEquals("没找到该页面", ShadowToast.getTextOfLatestToast())
        assertNull(StandIn.nextStarted(page))

        call(page, "copy", """{"text":"MLT-8866"}""")
        val clip = page.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("MLT-8866", clip.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        // openApp looks the package up in the package manager; a package that isn't installed
        // gives a toast.
        call(page, "openApp", """{"android":"com.example.not.installed"}""")
        assertEquals("你还未安装该应用", ShadowToast.getTextOfLatestToast())
        // installed, but with no launcher screen: nothing to open, and the page stays
        shadowOf(page.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.no.launcher" })
        call(page, "openApp", """{"android":"com.example.no.launcher"}""")
        assertNull(StandIn.nextStarted(page))
        // openAlipay without a url is turned away with a toast.
        call(page, "openAlipay", "{}")
        assertEquals("支付信息异常", ShadowToast.getTextOfLatestToast())
        // A cashier link goes to the Alipay SDK, which can't pay here and answers 4000.
        call(page, "openAlipay", """{"url":"https://mclient.alipay.com/cashier/mobilepay.htm?out_trade_no=PAY10001"}""")
        // The SDK's answer arrives through main-thread work, so each poll moves the looper clock
        // on by 20 ms until the failure toast shows.
        StandIn.idleUntil("Alipay's answer") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            ShadowToast.getTextOfLatestToast() == "订单支付失败"
        }
        assertFalse(page.isFinishing)
        // goBack finishes the activity.
        call(page, "goBack", "{}")
        assertTrue(page.isFinishing)
    }

    @Test
    fun aLongPressedImageIsSavedAfterConfirming() {
        val page = open()
        val image = StandIn.server.baseUrl() + "img/poster.png"
        // The hit-test result tells the long-press listener that an image was pressed and which
        // URL to fetch.
        shadowOf(webView(page)).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image))
        // (Robolectric's WebView does not pass performLongClick on to the listener, so the system's call is made directly.)
        assertTrue(shadowOf(webView(page)).onLongClickListener.onLongClick(webView(page)))
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("是否保存该图片", shadowOf(ask).message.toString())
        // Confirming the dialog fetches the image from the test server; the wait moves the clock
        // on until the success toast appears.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        StandIn.idleUntil("the saved image") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            ShadowToast.getTextOfLatestToast() == "保存成功"
        }
        // The saved file's path is taken from the media-scanner broadcast the page sends after
        // writing the file; a non-empty file shows the download was written.
        val saved = shadowOf(page).broadcastIntents.last { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }
        assertTrue(File(saved.data!!.path!!).length() > 0)
    }

    @Test
    fun productLinksOpenTheProductOtherLinksStayInThePage() {
        val page = open()
        val client = webView(page).webViewClient
        // shouldOverrideUrlLoading returns true for the links it handles natively. The product id
        // in this link is looked up on the server, so the test waits for the started activity.
        assertTrue(client.shouldOverrideUrlLoading(webView(page), "https://detail.m.tmall.com/item.htm?spm=a1&id=610000000003"))
        StandIn.idleUntil("the product") { shadowOf(page).peekNextStartedActivity() != null }
        assertEquals(CommodityActivity::class.java.name, StandIn.nextStarted(page).component!!.className)
        // The product that was looked up is left in state.commonProductData for CommodityActivity.
        assertEquals("丝绒哑光口红持久不脱色", state.commonProductData.title)

        assertTrue(client.shouldOverrideUrlLoading(webView(page), "https://ju.taobao.com/m/jusp/alone/detailwap/mtp.htm?item_id=610000000005"))
        StandIn.idleUntil("the product") { shadowOf(page).peekNextStartedActivity() != null }
        assertEquals("每日坚果30袋混合果仁零食", state.commonProductData.title)
        // The started intent is drained so the next check sees only what the following link
        // starts.
        StandIn.nextStarted(page)

        // This kind of link starts its screen at once, passing the goods_id query value as an
        // extra.
        assertTrue(client.shouldOverrideUrlLoading(webView(page), "https://mobile.yangkeduo.com/duo_coupon_landing.html?goods_id=920000000012&pid=1"))
        val pdd = StandIn.nextStarted(page)
        assertEquals(PddCommodityActivity::class.java.name, pdd.component!!.className)
        assertEquals("920000000012", pdd.getStringExtra("goods_id"))

        // A link to the server's own host returns false, so the WebView loads it in place.
        assertFalse(client.shouldOverrideUrlLoading(webView(page), StandIn.server.baseUrl() + "spa/help.html"))
        // A product-shaped link with no id is still taken over (true) but starts nothing.
        assertTrue(client.shouldOverrideUrlLoading(webView(page), "https://detail.m.taobao.com/item.htm?spm=a1"))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(StandIn.nextStarted(page))
    }
}
