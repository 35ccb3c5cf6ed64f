/*
 * Follows the route to renewal on a device. Me's service row opens CommonWebViewActivity, and a
 * call to openPage on its JavaScript bridge starts PayActivity. The screen then shows the expiry
 * set on the server and six month options. Paying without a choice is refused, and after a choice
 * the fee appears. Paying then leaves the screen open with no toast, even after waiting.
 */
package com.milatec.app.ui.activity

import androidx.recyclerview.widget.RecyclerView
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.ui.CommonWebViewActivity
import com.milatec.app.ui.activity.FromMe.follow
import com.milatec.app.ui.activity.FromMe.tap
import com.milatec.app.ui.activity.FromMe.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import wendu.webviewjavascriptbridge.WVJBWebView
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class PayActivityTest {
    /** Renewal: the service page (Me's 服务) opens it through the bridge's openPage; Alipay never reports a payment here. */
    @Test
    fun theServicePageOpensRenewalWhichShowsExpiryAndMonthFeesButNeverPays() {
        StandIn.server.reset()
        // The expiry is set on the server before the screen opens, so the date shown is known
        // ahead of time.
        StandIn.server.setServiceExpiry("13800000001", LocalDate.of(2030, 6, 30))
        val (home, me) = FromMe.open("13800000001", "LM0001")
        tap(me.requireView().findViewById(R.id.layout_yun))
        val page = follow(home, CommonWebViewActivity::class.java)
        // Takes the object the web view registered under WVJBWebView.INTERFACE_NAME and calls
        // openPage on it, as the page's script would.
        val bridge = shadowOf(page.findViewById<WVJBWebView>(R.id.webView)).getJavascriptInterface(WVJBWebView.INTERFACE_NAME)
            as WVJBWebView.JavascriptBridge
        bridge.call("openPage", """{"android_target":"PayActivity"}""", "")
        StandIn.idleUntil("openPage") { shadowOf(page).peekNextStartedActivity() != null }
        val screen = follow(page, PayActivity::class.java)
        val root = screen.window.decorView
        // The expiry arrives with a server answer, so the test waits for the text rather than
        // reading it at once.
        StandIn.idleUntil("the expiry") { text(root, R.id.ws_service_expired_at).startsWith("2030-06-30") }

        // Cleared so that the next assertion sees only the toast from this tap.
        ShadowToast.reset()
        tap(screen.findViewById(R.id.btnPay))
        assertEquals("请选择续费月数", ShadowToast.getTextOfLatestToast())
        val months = screen.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals((1..6).map { "${it}个月" }, FromMe.texts(months, R.id.title))
        // Adapter position 2 is the third option, 3个月, and choosing it updates feeTv to 80.0 once
        // the screen has it.
        tap(months.findViewHolderForAdapterPosition(2)!!.itemView)
        StandIn.idleUntil("the fee") { text(root, R.id.feeTv) == "80.0" }

        ShadowToast.reset()
        tap(screen.findViewById(R.id.btnPay))
        // The condition never holds, so the wait runs its full 2000 limit, and runCatching
        // discards the outcome. The assertions after it check that nothing happened in that time.
        runCatching { StandIn.idleUntil("the pay answer", 2000) { false } }
        assertFalse(screen.isFinishing)
        assertNull(ShadowToast.getTextOfLatestToast())
    }
}
