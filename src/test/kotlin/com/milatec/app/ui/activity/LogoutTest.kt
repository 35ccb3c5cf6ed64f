/*
 * Checks logout from Settings for a signed-in user whose push tags are set. Home and Settings are
 * built first, and the logout button's confirmation dialog is answered twice: first with the
 * negative button, then with the positive one. After the refusal, the token and the screen must be
 * unchanged. After confirmation, the test waits for the next started activity and checks four
 * things: the login screen opens, the token and the cached phone are emptied, the push tags are
 * cleared, and both screens finish. Last, the server must reject the old token.
 */
package com.milatec.app.ui.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import cn.jpush.android.api.JPushInterface
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX

/** Logout from Settings (LogoutClickAction → LogoutDialogInit → LogoutConfirmAction). */
@RunWith(RobolectricTestRunner::class)
class LogoutTest {

    private fun confirmLogout(settings: SettingActivity, button: Int) {
        // Zeroing ViewX.touchTime lets the click through the app's repeated-tap guard, which
        // matters because the same button is pressed twice in one test.
        ViewX.touchTime = 0
        settings.findViewById<View>(R.id.button_logout).performClick()
        ShadowLooper.idleMainLooper()
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("确认退出登录吗？", shadowOf(confirm).title.toString())
        confirm.getButton(button).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** What the server answers to a request with this token. */
    private fun profileMessage(token: String): String = OkHttpClient().newCall(
        Request.Builder().url(NetSource.API_HOST_URL + "session/profile").header("Authorization", "Bearer $token").build()
    ).execute().body()!!.string()

    @Test
    fun confirmedLogoutEndsTheSessionAndLeavesOnlyTheLoginScreen() {
        StandIn.signIn("13800000001")
        val token = NetSource.token
        JPushInterface.setTags(RuntimeEnvironment.getApplication(), 0, setOf("user_1", "taoke_1")) // as the login set them
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        shadowOf(settings).clearNextStartedActivities()
        // Waiting for the profile first means the later empty-phone assertion shows that logout
        // cleared it, not that it never loaded.
        StandIn.idleUntil("the profile") { state.userProfileData.profile.phone == "13800000001" }

        confirmLogout(settings, DialogInterface.BUTTON_NEGATIVE) // "否" keeps the user signed in
        assertEquals(token, NetSource.token)
        assertFalse(settings.isFinishing)

        confirmLogout(settings, DialogInterface.BUTTON_POSITIVE)
        StandIn.idleUntil("the login screen") { shadowOf(settings).peekNextStartedActivity() != null }
        assertEquals(LoginMainActivity::class.java.name, StandIn.nextStarted(settings).component?.className)
        assertEquals("", NetSource.token)
        assertEquals("", state.userProfileData.profile.phone) // the kept profile is dropped
        assertTrue(JPushInterface.currentTags().isEmpty()) // no more pushes for this user
        // every open screen closes (ActionLogout), and the server no longer takes the old token
        assertTrue(settings.isFinishing)
        assertTrue(home.isFinishing)
        // A separate OkHttpClient with the old token set by hand leaves the app's own session
        // state out, so the check depends only on what the server does with that token.
        assertTrue(profileMessage(token).contains("登录已失效"))
    }
}
