/*
 * Covers the forgot-password screen reached from YuFaDanReLoginActivity. A registered phone gets a
 * new password by SMS that then signs in, while empty, malformed and unknown phones are refused
 * with toasts. Every test starts signed out against a reset server. Taps go through tap(), which
 * clears ViewX.touchTime so the app's double-tap guard lets each click through, then idles the
 * main looper.
 */
package com.milatec.app.ui.activity

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.YuFaDanReLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import sen.yuan.magic.magic_core.xFunctor.ViewX

/** Forgot password, from the phone login screen. */
@RunWith(RobolectricTestRunner::class)
class ForgetPwdActivityTest {

    @Before
    fun signedOut() {
        StandIn.server.reset()
        StandIn.signIn(null)
    }

    private fun tap(screen: Activity, id: Int) {
        // Zero makes the last touch look long past, so this click is not dropped as a repeat.
        ViewX.touchTime = 0
        screen.findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun openFromLogin(): ForgetPwdActivity {
        val login = Robolectric.buildActivity(YuFaDanReLoginActivity::class.java).setup().get()
        // Cleared so that the intent followed next is the one the forget-password tap sent.
        shadowOf(login).clearNextStartedActivities()
        tap(login, R.id.text_forget_password)
        // The new screen is built from the very intent the login screen started.
        return Robolectric.buildActivity(ForgetPwdActivity::class.java, StandIn.nextStarted(login)).setup().get()
    }

    private fun request(screen: ForgetPwdActivity, phone: String) {
        screen.findViewById<EditText>(R.id.ed_phone).setText(phone)
        tap(screen, R.id.tv_commit)
    }

    @Test
    fun newPasswordArrivesBySmsAndSignsIn() {
        request(openFromLogin(), "13800000002")
        StandIn.idleUntil("the server's answer") {
            ShadowToast.getTextOfLatestToast() == "密码已通过短信发送，请到短信中查收后重新打开APP登录"
        }
        // The new password is the run of digits after 新密码为 in the last SMS the server recorded for
        // that phone.
        val password = Regex("新密码为(\\d+)").find(StandIn.server.lastSmsText("13800000002")!!)!!.groupValues[1]
        val login = Robolectric.buildActivity(YuFaDanReLoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.edit_phone).setText("13800000002")
        login.findViewById<EditText>(R.id.edit_password).setText(password)
        // Checked as a user would check it before logging in.
        login.findViewById<CheckBox>(R.id.cb_raw).isChecked = true
        // Cleared so that only the intent from the login tap is read.
        shadowOf(login).clearNextStartedActivities()
        tap(login, R.id.login_button)
        StandIn.idleUntil("the home screen") { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, StandIn.nextStarted(login).component?.className)
    }

    @Test
    fun emptyMalformedAndUnknownPhonesAreRefused() {
        val screen = openFromLogin()
        // Empty and malformed numbers are refused at once, with no wait, so these checks run
        // before any request.
        request(screen, "")
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        request(screen, "12800000002")
        assertEquals("请输入正确格式的手机号", ShadowToast.getTextOfLatestToast())
        request(screen, "13900000009")
        // An unknown number passes the local checks and is refused by the server.
        StandIn.idleUntil("the server's answer") { ShadowToast.getTextOfLatestToast() == "该手机号未注册" }
    }
}
