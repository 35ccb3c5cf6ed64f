package com.milatec.app.ui.activity

import android.content.pm.PackageManager
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.YuFaDanReLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import sen.yuan.magic.magic_core.app_module.PermissionManager
import sen.yuan.magic.magic_core.xFunctor.ViewX

/** The login chooser, as a guest reaches it from the Home tabs. */
@RunWith(RobolectricTestRunner::class)
class LoginMainActivityTest {

    private fun tap(view: View) {
        ViewX.touchTime = 0 // the user waits out the app's 500 ms double-tap guard
        view.performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun guestTabOpensChooserWhosePhoneEntryAndBackWork() {
        StandIn.signIn(null)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val nav = home.findViewById<BottomNavigationView>(R.id.nav_view)
        shadowOf(home).clearNextStartedActivities()
        tap(home.findViewById(R.id.navigation_me))
        val opened = StandIn.nextStarted(home)
        assertEquals(LoginMainActivity::class.java.name, opened.component?.className)
        assertEquals("logout", opened.getStringExtra("action"))

        val chooser = Robolectric.buildActivity(LoginMainActivity::class.java, opened).setup().get()
        // storage for saving pictures is asked for on entry; a refusal is explained
        val asked = shadowOf(chooser).lastRequestedPermission
        assertEquals(PermissionManager.REQUEST_STORAGE, asked.requestCode)
        chooser.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("未获得存储权限"))
        shadowOf(chooser).clearNextStartedActivities()

        tap(chooser.findViewById(R.id.tv_phone_login))
        assertEquals(YuFaDanReLoginActivity::class.java.name, StandIn.nextStarted(chooser).component?.className)

        // back tells Home (the screen that sent the guest here) to return to its first tab
        assertEquals(R.id.navigation_me, nav.selectedItemId)
        tap(chooser.findViewById(R.id.image_back))
        assertTrue(chooser.isFinishing)
        assertEquals(R.id.navigation_selection, nav.selectedItemId)
    }

    @Test
    fun weChatLoginWithoutTheWeChatAppLeavesTheUserOnTheChooser() {
        StandIn.signIn(null)
        val chooser = Robolectric.buildActivity(LoginMainActivity::class.java).setup().get()
        shadowOf(chooser).clearNextStartedActivities()
        for (id in listOf(R.id.tv_wx_login, R.id.tv_register)) {
            state.wx_bind = true // left over from a bind attempt
            tap(chooser.findViewById(id))
            // the SendAuth request is a login, not a bind; WeChat is not installed, so nothing opens
            assertFalse(state.wx_bind)
            assertNull(shadowOf(chooser).peekNextStartedActivity())
            assertFalse(chooser.isFinishing)
        }
    }
}
