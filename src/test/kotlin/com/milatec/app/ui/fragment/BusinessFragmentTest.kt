package com.milatec.app.ui.fragment

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.Invivate2Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import wendu.webviewjavascriptbridge.WVJBWebView

/** Home's business tab (BusinessFragment) shows the signed-in user's x_url page with the JS bridge; Back goes back in the page first. */
@RunWith(RobolectricTestRunner::class)
class BusinessFragmentTest {

    @Test
    fun showsTheUsersPageAnswersItAndRoutesBackIntoIt() {
        StandIn.server.reset()
        StandIn.signIn("13800000001")
        state.x_url = StandIn.server.baseUrl() + "x/index.html" // what sign-in keeps from the profile's x_url
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.navigation_discover).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val webView = home.businessFragment!!.requireView().findViewById<WVJBWebView>(R.id.webView)
        assertEquals(state.x_url, shadowOf(webView).lastLoadedUrl)

        val bridge = shadowOf(webView).getJavascriptInterface(WVJBWebView.INTERFACE_NAME) as WVJBWebView.JavascriptBridge
        bridge.call("request", """{"url":"session/team/count","type":"GET"}""", "cb1")
        StandIn.idleUntil("the answer") { shadowOf(webView).lastEvaluatedJavascript?.contains("onResult(\"cb1\"") == true }
        assertTrue(shadowOf(webView).lastEvaluatedJavascript, shadowOf(webView).lastEvaluatedJavascript.contains("\\\"c\\\":"))
        bridge.call("openPage", """{"android_target":"Invivate2Activity"}""", "")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Invivate2Activity::class.java.name, StandIn.nextStarted(home).component!!.className)

        val back = {
            home.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            home.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        }
        // The user followed a link inside the page (the WebView's own history).
        shadowOf(webView).pushEntryToHistory(StandIn.server.baseUrl() + "x/team.html")
        shadowOf(webView).setCanGoBack(true)
        back()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertFalse(home.isFinishing)
        // (On the first page Back is Home's own exit prompt, whose toast Robolectric can't make: Toast.makeText(ctx, null, ..).)
    }
}
