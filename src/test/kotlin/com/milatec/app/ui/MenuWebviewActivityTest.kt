/*
 * Drives the menu web page's JavaScript bridge from the Java side and reads the page's replies.
 * open points state.url at the server's login page before building the activity. call hands a
 * handler name, JSON arguments and a callback id to the bridge interface the web view registered,
 * then runs the main looper. The single test signs in one user and checks profile, failed password
 * change and review requests. It then uses openAlipay to switch the app to a second user and shows
 * that a freshly opened page sees that user.
 */
package com.milatec.app.ui

import android.content.Intent
import android.os.Looper
import com.milatec.app.MainActivity
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.source.state
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import sen.yuan.magic.magic_core.source.net.NetSource
import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * The menu web page (MenuWebviewActivity, e.g. a scanned link from Settings): the same bridge, and its web
 * sign-in ("openAlipay" with userId and token) that restarts the app as that user.
 */
@RunWith(RobolectricTestRunner::class)
class MenuWebviewActivityTest {

    private fun open(): MenuWebviewActivity {
        // This must be set before the activity is built, because the test expects the web view to
        // have loaded exactly this URL.
        state.url = StandIn.server.baseUrl() + "spa/partner/login.html"
        return Robolectric.buildActivity(MenuWebviewActivity::class.java, Intent().putExtra("from", "")).setup().get()
    }

    private fun call(page: MenuWebviewActivity, handler: String, json: String, callbackId: String = ""): String? {
        val webView = page.findViewById<WVJBWebView>(R.id.webView)
        (shadowOf(webView).getJavascriptInterface(WVJBWebView.INTERFACE_NAME) as WVJBWebView.JavascriptBridge)
            .call(handler, json, callbackId)
        shadowOf(Looper.getMainLooper()).idle()
        // With no callback id the reply is never awaited, so fire-and-forget handlers such as
        // openAlipay give null after one looper pass.
        if (callbackId.isEmpty()) return null
        var answer: String? = null
        StandIn.idleUntil("the answer to $handler") {
            // Only the last evaluated script is checked, and each request uses its own id (cb1 to
            // cb4), so a reply to an earlier request cannot match here.
            answer = shadowOf(webView).lastEvaluatedJavascript?.takeIf { it.contains("onResult(\"$callbackId\"") }
            answer != null
        }
        return answer
    }

    @Test
    fun answersRequestsAndSignsInTheUserThePageNames() {
        StandIn.server.reset()
        StandIn.signIn("13800000001")
        val page = open()
        assertEquals(state.url, shadowOf(page.findViewById<WVJBWebView>(R.id.webView)).lastLoadedUrl)
        val me = call(page, "request", """{"url":"session/profile","type":"GET"}""", "cb1")!!
        assertTrue(me, me.contains("13800000001"))
        val failed = call(page, "request", """{"url":"session/change/password","type":"POST","data":{"old_password":"x","password":"123456"}}""", "cb2")!!
        // The reply's JSON is passed inside a JavaScript string literal, so its quotes arrive
        // backslash-escaped and are matched that way.
        assertTrue(failed, failed.contains("\\\"status\\\":false"))
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast())
        val review = call(page, "isInReview", "{}", "cb4")!! // the market state, as the other pages get it
        assertTrue(review, review.contains("inReview"))

        val token = StandIn.server.tokenFor("13800000002")
        call(page, "openAlipay", """{"userId":"2","token":"$token"}""")
        // The token handed to openAlipay becomes the client's token at once, before the restart
        // below.
        assertEquals(token, NetSource.token)
        assertEquals(MainActivity::class.java.name, StandIn.nextStarted(page).component!!.className)
        assertTrue(page.isFinishing)
        // open sets state.url again, so the new page loads the same login page but under the
        // second user's token.
        val next = open() // now signed in as the page's user
        val other = call(next, "request", """{"url":"session/profile","type":"GET"}""", "cb3")!!
        assertTrue(other, other.contains("13800000002"))
    }
}
