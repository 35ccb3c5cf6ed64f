/*
 * Tests registration from the WeChat callback for an openid with no account, from the first SMS
 * code to the approved sign-in. Each test starts from a reset server with no user signed in and
 * wx_bind false. It signs in through WXEntryActivity, waits for the screen that activity starts,
 * and builds PartnerActivity from that same intent. Each tap clears ViewX.touchTime and then idles
 * the main looper, so its toast or started screen can be checked straight after. Typed text goes
 * straight into the EditText.
 */
package com.milatec.app.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.example.lib_base.zxing.QRActivity
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.wxapi.WXEntryActivity
import com.milatec.app.wxapi.WeChatApp
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import sen.yuan.magic.magic_core.xFunctor.ViewX

/** Registering, reached from the WeChat callback for a WeChat user with no account. */
@RunWith(RobolectricTestRunner::class)
class PartnerActivityTest {

    @Before
    fun signedOut() {
        // Runs before every test, so a user or binding left over from an earlier test cannot
        // change what the WeChat callback starts.
        StandIn.server.reset()
        StandIn.signIn(null)
        state.wx_bind = false
    }

    /**
     * The intent comes from WeChatApp.agrees for this openid. Reusing the same openid later in a
     * test signs in as the same WeChat user again.
     */
    private fun wechatSignIn(openid: String): WXEntryActivity =
        Robolectric.buildActivity(WXEntryActivity::class.java, WeChatApp.agrees(openid)).setup().get()

    /**
     * Waits until from has started an activity, then hands back that intent through
     * StandIn.nextStarted. The label what names the wait.
     */
    private fun nextScreen(from: Activity, what: String): Intent {
        StandIn.idleUntil(what) { shadowOf(from).peekNextStartedActivity() != null }
        return StandIn.nextStarted(from)
    }

    private fun openFromWeChat(openid: String): PartnerActivity {
        // PartnerActivity is built from the exact intent the callback started, so whatever extras
        // the callback put on it reach the screen as they would on a device.
        val next = nextScreen(wechatSignIn(openid), "the register screen")
        return Robolectric.buildActivity(PartnerActivity::class.java, next).setup().get()
    }

    private fun tap(screen: Activity, id: Int) {
        ViewX.touchTime = 0 // the user waits out the app's double-tap guard
        screen.findViewById<View>(id).performClick()
        // Idling after the click lets posted work run before the caller asserts on toasts or
        // started screens.
        ShadowLooper.idleMainLooper()
    }

    private fun type(screen: Activity, id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)

    @Test
    fun weChatUserRegistersWaitsForReviewAndThenSignsInWithWeChat() {
        val screen = openFromWeChat("wx-openid-newcomer")
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tv_bind).visibility)
        type(screen, R.id.edit_phone, "13900000009")
        tap(screen, R.id.tv_get_code)
        StandIn.idleUntil("the SMS code") { ShadowToast.getTextOfLatestToast() == "验证码发送成功" }
        // The code is read back from the server for this phone. That is why the sent toast is
        // awaited first: before it, there may be no code.
        type(screen, R.id.edit_code, StandIn.server.lastSmsCode("13900000009"))
        type(screen, R.id.edit_invitation_code, "LM0001")
        tap(screen, R.id.rlLeft) // "earn"
        // Commit only after a join choice has been tapped. Otherwise the screen refuses at once,
        // as the second test shows.
        tap(screen, R.id.btn_commit)
        // registered, then signed in with WeChat: the account waits for review
        assertEquals(RegisterOkActivity::class.java.name, nextScreen(screen, "the review screen").component?.className)
        // the WeChat is bound to it: signing in with it again waits for review too
        assertEquals(RegisterOkActivity::class.java.name,
            nextScreen(wechatSignIn("wx-openid-newcomer"), "the review screen").component?.className)
        // once approved, the same WeChat signs in to the new account
        StandIn.server.approveUser("13900000009")
        // The third sign-in with the same openid comes after approveUser and reaches home. The
        // profile phone proves it is the account registered above.
        assertEquals(HomeActivity::class.java.name, nextScreen(wechatSignIn("wx-openid-newcomer"), "home").component?.className)
        assertEquals("13900000009", state.userProfileData.profile.phone)
    }

    @Test
    fun missingChoiceUnknownInviterAndRegisteredPhoneAreRefused() {
        val screen = openFromWeChat("wx-openid-newcomer")
        type(screen, R.id.edit_phone, "13800000002")
        tap(screen, R.id.tv_get_code)
        // A phone that already has an account is refused when the code is requested, so no SMS
        // code exists for it.
        StandIn.idleUntil("the server's answer") { ShadowToast.getTextOfLatestToast() == "该手机号已注册，请直接登录" }
        type(screen, R.id.edit_phone, "13900000009")
        tap(screen, R.id.tv_get_code)
        StandIn.idleUntil("the SMS code") { ShadowToast.getTextOfLatestToast() == "验证码发送成功" }
        type(screen, R.id.edit_code, StandIn.server.lastSmsCode("13900000009"))
        type(screen, R.id.edit_invitation_code, "NOSUCH")
        tap(screen, R.id.btn_commit)
        // With neither rlLeft nor rlRight tapped, the commit is refused locally with this toast,
        // before the invite code is looked at.
        assertEquals("请选择加入方式", ShadowToast.getTextOfLatestToast())
        tap(screen, R.id.rlRight) // "save"
        tap(screen, R.id.btn_commit)
        // Once a choice is made the request goes out, and the server refuses NOSUCH. The toast
        // arrives later, so it is waited for.
        StandIn.idleUntil("the server's answer") { ShadowToast.getTextOfLatestToast() == "邀请码不存在" }
    }

    @Test
    fun inviteCodeIsScannedFromTheInvitersQrCode() {
        val screen = openFromWeChat("wx-openid-newcomer")
        // Camera permission is granted before the tap, and the tap is then expected to start
        // QRActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        tap(screen, R.id.ll_scan)
        val scan = StandIn.nextStarted(screen)
        assertEquals(QRActivity::class.java.name, scan.component?.className)
        // Returns a scan result holding an invite link. The screen fills the field with the u
        // parameter, LM0001.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK,
            Intent().putExtra("SCAN_RESULT", StandIn.server.baseUrl() + "invite?u=LM0001"))
        assertEquals("LM0001", screen.findViewById<EditText>(R.id.edit_invitation_code).text.toString())
    }
}
