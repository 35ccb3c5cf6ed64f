/*
 * Checks the change-password screen against StandIn.server. A local lambda fills the three fields,
 * taps the button and idles the main looper, and each call is followed by the toast it should
 * produce. Two bad entries are refused on the device, a wrong old password is refused by the
 * server, and only a right old password with matching entries finishes the screen. The test then
 * posts to the login endpoint directly, showing the new password is accepted and the old one is
 * not.
 */
package com.milatec.app.ui.activity

import android.os.Looper
import android.widget.EditText
import com.milatec.app.R
import com.milatec.app.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import sen.yuan.magic.magic_core.xFunctor.ViewX

/** Changing the password (PasswordActivity, from Settings). */
@RunWith(RobolectricTestRunner::class)
class PasswordActivityTest {

    @Test
    fun changesThePasswordOnlyWhenTheEntriesAgreeAndTheOldOneIsRight() {
        StandIn.server.reset()
        StandIn.signIn("13800000001")
        val screen = Robolectric.buildActivity(PasswordActivity::class.java).setup().get()
        // ViewX.touchTime is cleared before every click so that submits made in quick succession
        // are not dropped by the double-tap guard.
        val submit = { old: String, new: String, again: String ->
            screen.findViewById<EditText>(R.id.edit_origin_password).setText(old)
            screen.findViewById<EditText>(R.id.edit_new_password).setText(new)
            screen.findViewById<EditText>(R.id.edit_confirm_new_password).setText(again)
            ViewX.touchTime = 0
            screen.findViewById<android.view.View>(R.id.button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // abc12 has five characters, so the length rule refuses it before any request is sent.
        submit("pass1234", "abc12", "abc12")
        assertEquals("密码不能小于6", ShadowToast.getTextOfLatestToast())
        submit("pass1234", "newpass1", "newpass2")
        assertEquals("新密码与确认新密码不一致", ShadowToast.getTextOfLatestToast())
        submit("wrongold", "newpass1", "newpass1")
        // This entry passes every local check, so the refusal comes from the server and has to be
        // waited for.
        StandIn.idleUntil("the server's refusal") { ShadowToast.getTextOfLatestToast() == "原密码错误" }
        assertFalse(screen.isFinishing)

        submit("pass1234", "newpass1", "newpass1")
        // Only a successful change finishes the screen, so the wait is on isFinishing and the
        // toast is checked afterwards.
        StandIn.idleUntil("the change") { screen.isFinishing }
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        // The server now takes the new password and no longer the old one.
        val login = { password: String ->
            java.net.URL(StandIn.server.baseUrl() + "auth/login?phone=13800000001&password=$password").openConnection()
                .let { it as java.net.HttpURLConnection }.apply { requestMethod = "POST" }.inputStream.reader().readText()
        }
        // A raw POST to the login endpoint, read as text. The new password's answer carries status
        // true, and the old one's carries the wrong-password message.
        assertEquals(true, login("newpass1").contains("\"status\":true"))
        assertEquals(true, login("pass1234").contains("手机号或密码错误"))
    }
}
