/*
 * Tests the phone-and-password login screen, reached from the login chooser's phone entry or from
 * the WeChat register screen's bind entry. Before each test the server is reset, the user signed
 * out and state.wx_bind set to false. openFromChooser, tap and login drive the screen as a user
 * would; tap clears ViewX.touchTime and idles the main looper after each click. The tests cover a
 * successful login that stores the token and opens HomeActivity, a new WeChat openid bound by
 * logging in, three refused inputs, and the client's own login call made directly.
 */
package com.milatec.app.ui

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.game.rxhttp.LocalSpUtil
import com.game.rxhttp.RxSource
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.api
import com.milatec.app.source.APIs
import com.milatec.app.source.state
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.PartnerActivity
import com.milatec.app.wxapi.WXEntryActivity
import com.milatec.app.wxapi.WeChatApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import sen.yuan.magic.magic_core.MagicSource
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX

/** Phone + password login, reached from the login chooser. */
@RunWith(RobolectricTestRunner::class)
class YuFaDanReLoginActivityTest {

    @Before
    fun signedOut() {
        StandIn.server.reset()
        StandIn.signIn(null)
        state.wx_bind = false
    }

    /** The login chooser's "phone" entry opens this screen, as LoginMainActivity starts it. */
    private fun openFromChooser(): YuFaDanReLoginActivity {
        val chooser = Robolectric.buildActivity(LoginMainActivity::class.java).setup().get()
        // Without this, the next started intent read after the tap could be one of the chooser's
        // own launches instead of the phone-login screen.
        shadowOf(chooser).clearNextStartedActivities() // its permission requests
        tap(chooser, R.id.tv_phone_login)
        // The screen is built from the exact intent the chooser started, so any extras the chooser
        // passes reach it.
        return Robolectric.buildActivity(YuFaDanReLoginActivity::class.java, StandIn.nextStarted(chooser)).setup().get()
    }

    private fun tap(activity: Activity, id: Int) {
        ViewX.touchTime = 0 // the user waits out the app's 500 ms double-tap guard
        activity.findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun login(screen: YuFaDanReLoginActivity, phone: String, password: String, agree: Boolean) {
        screen.findViewById<EditText>(R.id.edit_phone).setText(phone)
        screen.findViewById<EditText>(R.id.edit_password).setText(password)
        // Each refusal case below changes only one of these inputs, so the toast shows which check
        // refused it.
        screen.findViewById<CheckBox>(R.id.cb_raw).isChecked = agree
        tap(screen, R.id.login_button)
    }

    @Test
    fun loginWithPhoneAndPasswordOpensHomeSignedIn() {
        val screen = openFromChooser()
        // The privacy link opens CommonWebViewActivity and sets state.url to the privacy page
        // under NetSource.API_HOST_URL.
        tap(screen, R.id.text_raw)
        assertEquals(CommonWebViewActivity::class.java.name, StandIn.nextStarted(screen).component?.className)
        assertEquals(NetSource.API_HOST_URL + "privacy.html", state.url)
        login(screen, "13800000001", "pass1234", agree = true)
        // The login answer comes from the server asynchronously, so the test polls until a screen
        // has been started.
        StandIn.idleUntil("the home screen") { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, StandIn.nextStarted(screen).component?.className)
        // the server's token is kept where the app's three clients read it
        val token = NetSource.token
        assertTrue(token.isNotEmpty())
        assertEquals(token, RxSource.getToken())
        // LocalSpUtil keeps the token under the key named by state.token_name.
        assertEquals(token, LocalSpUtil.getString(state.token_name))
        assertEquals("李明", state.userProfileData.profile.name)
        // the phone is remembered for the next visit
        assertEquals("13800000001", openFromChooser().findViewById<EditText>(R.id.edit_phone).text.toString())
    }

    @Test
    fun newWeChatUserBindsTheWeChatToAnExistingAccountByLoggingIn() {
        // Built with the intent WeChatApp.agrees makes for this openid; for an openid with no
        // account, WXEntryActivity starts PartnerActivity, which the test opens next.
        val weChat = Robolectric.buildActivity(WXEntryActivity::class.java, WeChatApp.agrees("wx-openid-wangfang")).setup().get()
        StandIn.idleUntil("the register screen") { shadowOf(weChat).peekNextStartedActivity() != null }
        val register = Robolectric.buildActivity(PartnerActivity::class.java, StandIn.nextStarted(weChat)).setup().get()
        tap(register, R.id.tv_bind) // "already have an account"
        // The login screen opened from the register screen's bind entry is built from that
        // screen's started intent.
        val screen = Robolectric.buildActivity(YuFaDanReLoginActivity::class.java, StandIn.nextStarted(register)).setup().get()
        login(screen, "13800000002", "pass5678", agree = true)
        StandIn.idleUntil("the home screen") { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, StandIn.nextStarted(screen).component?.className)
        // the server bound the WeChat to the account: WeChat sign-in now opens it
        StandIn.signIn(null)
        val again = Robolectric.buildActivity(WXEntryActivity::class.java, WeChatApp.agrees("wx-openid-wangfang")).setup().get()
        StandIn.idleUntil("the home screen") { shadowOf(again).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, StandIn.nextStarted(again).component?.className)
        // The profile's phone shows that WeChat sign-in landed in the account used for the login,
        // not a new one.
        assertEquals("13800000002", state.userProfileData.profile.phone)
    }

    @Test
    fun emptyPhoneMissingAgreementAndWrongPasswordAreRefused() {
        val screen = openFromChooser()
        login(screen, "", "pass1234", agree = true)
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        login(screen, "13800000001", "pass1234", agree = false)
        assertEquals("请先同意用户协议及隐私政策", ShadowToast.getTextOfLatestToast())
        login(screen, "13800000001", "wrong-pass", agree = true)
        // A wrong password is only refused once the server answers, unlike the two local checks
        // above.
        StandIn.idleUntil("the server's answer") { ShadowToast.getTextOfLatestToast() == "手机号或密码错误" }
        assertNull(shadowOf(screen).peekNextStartedActivity())
        // A refused login starts no screen and leaves the client without a token.
        assertEquals("", NetSource.token)
    }

    /** The app's own client signs in on the same path, with the same phone and password. */
    @Test
    fun theClientsPhoneLoginReachesTheServer() {
        // toBlocking().first() waits on the test thread for the single answer, and its message is
        // used as the assertion message.
        val answer = MagicSource.api.login(APIs.LoginBody("13800000001", "pass1234")).toBlocking().first()
        assertTrue(answer.message, answer.status && answer.data!!.token.isNotEmpty())
    }
}
