/*
 * Opens CommodityActivity for a haodanku product as an account with no Taobao relation and taps
 * buy, which brings up TaobaoAuthDialog. askedToAuthorize() waits for both the product's price and
 * the signed-in profile before tapping. The test checks that the dialog's main button ends in a
 * failure toast and closes the dialog. On a second opening, auth_h5_tv starts MenuWebviewActivity,
 * which loads an auth URL built from the API host and the token.
 */
package com.milatec.app.ui.widget

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.data_transfer_object.CommonProductData
import com.milatec.app.source.state
import com.milatec.app.ui.MenuWebviewActivity
import com.milatec.app.ui.SearchDetailKit.tap
import com.milatec.app.ui.activity.CommodityActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import sen.yuan.magic.magic_core.source.net.NetSource

/** Buying without a Taobao relation asks for one; the Taobao SDK stand-in refuses sign-in, the web page remains. */
@RunWith(RobolectricTestRunner::class)
class TaobaoAuthDialogTest {
    private fun askedToAuthorize(): CommodityActivity {
        StandIn.signIn("13800000002") // no Taobao relation yet
        // The product goes into state.commonProductData, and the intent's from extra names the
        // same source.
        state.commonProductData = CommonProductData(id = "610000000001", from = "haodanku")
        val intent = Intent(RuntimeEnvironment.getApplication(), CommodityActivity::class.java).putExtra("from", "haodanku")
        val a = Robolectric.buildActivity(CommodityActivity::class.java, intent).setup().get()
        StandIn.idleUntil("the product and profile") {
            a.headerView.findViewById<TextView>(R.id.text_price).text.isNotEmpty() && state.userProfileData.profile.phone == "13800000002"
        }
        tap(a.findViewById(R.id.layout_buy))
        return a
    }

    @Test
    fun theRefusedTaobaoSignInShowsAFailureAndTheAuthPageOpensInTheWebView() {
        askedToAuthorize()
        // The dialog is reached through TaobaoAuthDialog itself, not through the activity.
        val dialog = TaobaoAuthDialog.dialog!!
        tap(dialog.findViewById(R.id.button))
        assertEquals("登录失败 ", ShadowToast.getTextOfLatestToast())
        assertFalse(dialog.isShowing)

        // The first dialog was closed, so a fresh screen and a second buy tap are needed to show
        // it again.
        val a = askedToAuthorize()
        tap(TaobaoAuthDialog.dialog!!.findViewById<View>(R.id.auth_h5_tv))
        val web = shadowOf(a).nextStartedActivity
        assertEquals(MenuWebviewActivity::class.java.name, web.component!!.className)
        // The URL is API_HOST_URL, then relation-auth-app/, then the token. It is kept in
        // state.url, and the web screen loads it as the next lines check.
        assertEquals(NetSource.API_HOST_URL + "relation-auth-app/" + NetSource.token, state.url)
        val page = Robolectric.buildActivity(MenuWebviewActivity::class.java, web).setup().get()
        val webView = page.findViewById<View>(R.id.webView) as WebView
        assertEquals(state.url, shadowOf(webView).lastLoadedUrl)
    }
}
