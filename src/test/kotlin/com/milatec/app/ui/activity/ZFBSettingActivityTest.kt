/*
 * Sets an account in ZFBSettingActivity, reached from WithdrawActivity's account row, and checks
 * that it then appears on the withdraw screen. The withdraw activity is built by hand from the
 * intent the Me tab started. This lets the test pause it while the settings screen is in front and
 * resume it afterwards. Saving needs an SMS code, which is requested through text_code and read
 * back from StandIn.server.
 */
package com.milatec.app.ui.activity

import android.widget.EditText
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.ui.activity.FromMe.follow
import com.milatec.app.ui.activity.FromMe.tap
import com.milatec.app.ui.activity.FromMe.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ZFBSettingActivityTest {
    @Test
    fun aVerifiedAlipayAccountIsSavedAndShownOnWithdraw() {
        StandIn.server.reset()
        val phone = "13800000002"
        val (home, me) = FromMe.open(phone, "WF0002")
        tap(me.requireView().findViewById(R.id.text_withdraw))
        // Built through its controller rather than followed, so withdrawRun is kept for the pause
        // and resume below.
        val withdrawRun = Robolectric.buildActivity(WithdrawActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        val withdraw = withdrawRun.get()
        StandIn.idleUntil("no account") { text(withdraw.window.decorView, R.id.text_zfb_name) == "请设置" }
        tap(withdraw.findViewById(R.id.layout_zfb))
        // Pausing matches the withdraw screen going to the background while the settings screen is
        // open.
        withdrawRun.pause()
        val screen = follow(withdraw, ZFBSettingActivity::class.java)
        assertEquals("设置支付宝", text(screen.window.decorView, R.id.top_title))
        // The signed-in phone is shown with its middle four digits masked.
        assertEquals("当前登录手机号：138****0002", text(screen.window.decorView, R.id.text_phone))

        // Clears toasts, fills all three fields and taps save; callers do their own waiting for
        // the toast.
        fun save(account: String, name: String, code: String) {
            ShadowToast.reset()
            screen.findViewById<EditText>(R.id.edit_account).setText(account)
            screen.findViewById<EditText>(R.id.edit_name).setText(name)
            screen.findViewById<EditText>(R.id.edit_code).setText(code)
            tap(screen.findViewById(R.id.button))
        }
        save("wangfang@example.com", "王芳", "")
        assertNull(ShadowToast.getTextOfLatestToast()) // a blank field only shakes
        tap(screen.findViewById(R.id.text_code))
        // A countdown text ending in "秒" shows the code request went out, so lastSmsCode has a
        // value.
        StandIn.idleUntil("the countdown") { text(screen.window.decorView, R.id.text_code).endsWith("秒") }
        val sent = StandIn.server.lastSmsCode(phone)!!
        // Picks a code sure to differ from the one sent: 111111 if the sent code is 000000,
        // otherwise 000000.
        save("wangfang@example.com", "王芳", if (sent == "000000") "111111" else "000000")
        StandIn.idleUntil("the refusal") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
        save("wangfang@example.com", "王芳", sent)
        StandIn.idleUntil("the answer") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        // A successful save finishes the settings screen.
        assertTrue(screen.isFinishing)

        // After resuming, the wait checks that the withdraw screen shows the newly saved account.
        withdrawRun.resume()
        StandIn.idleUntil("the new account") { text(withdraw.window.decorView, R.id.text_zfb_name) == "wangfang@example.com" }
    }
}
