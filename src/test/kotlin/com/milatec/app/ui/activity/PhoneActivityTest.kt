/*
 * Tests changing the phone number with an SMS code against StandIn.server. The local tap helper
 * clicks with the guard cleared and idles the main looper. The steps run in this order: an empty
 * number, a number already in use, a free number whose code is read back from the server, then a
 * wrong code and finally the right one. Only the right code finishes the screen and moves the
 * account to the new number.
 */
package com.milatec.app.ui.activity

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.milatec.app.R
import com.milatec.app.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import sen.yuan.magic.magic_core.xFunctor.ViewX

/** Changing the phone number (PhoneActivity, from Settings' phone row): a code by SMS, then the change. */
@RunWith(RobolectricTestRunner::class)
class PhoneActivityTest {

    private fun tap(view: View) {
        ViewX.touchTime = 0
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun changesThePhoneWithTheTextedCodeOnly() {
        StandIn.server.reset()
        StandIn.signIn("13800000001")
        val screen = Robolectric.buildActivity(PhoneActivity::class.java).setup().get()
        val phone = screen.findViewById<EditText>(R.id.edit_phone)
        val code = screen.findViewById<EditText>(R.id.edit_code)
        val send = screen.findViewById<TextView>(R.id.button_code)

        tap(send)
        // With the number field empty, the screen refuses locally and sends no request.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        phone.setText("13800000002") // someone else's number
        tap(send)
        // This refusal comes from the server, so it is awaited.
        StandIn.idleUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "该手机号已被使用" }

        phone.setText("13900000009")
        tap(send)
        // The send button showing a countdown means the code was sent, so the code can be read
        // back only after this.
        StandIn.idleUntil("the countdown") { send.text.contains("秒") }
        val texted = StandIn.server.lastSmsCode("13900000009")!!

        // Picks a code that is sure to differ from the one sent: 111111 if the sent code was
        // 000000, otherwise 000000.
        code.setText(if (texted == "000000") "111111" else "000000")
        tap(screen.findViewById(R.id.button))
        StandIn.idleUntil("the wrong code's answer") { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(screen.isFinishing)

        code.setText(texted)
        tap(screen.findViewById(R.id.button))
        StandIn.idleUntil("the change") { screen.isFinishing }
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        // A token for the new number shows that the server now holds the account under it.
        assertTrue(StandIn.server.tokenFor("13900000009").isNotEmpty()) // the account now has the new number
    }
}
