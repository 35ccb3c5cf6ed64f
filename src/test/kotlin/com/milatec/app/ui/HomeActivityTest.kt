package com.milatec.app.ui

import android.view.KeyEvent
import com.milatec.app.StandIn
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sen.yuan.magic.magic_core.app_module.DoubleClickExitApp

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    /**
     * A second Back on Home within two seconds closes every screen. The first Back is taken as just made: its
     * "再按一次退出" toast passes null to Toast.makeText, which Robolectric's shadow can't take.
     */
    @Test
    fun secondBackClosesTheApp() {
        StandIn.server.reset()
        StandIn.signIn(null)
        val home = Screen.open(HomeActivity::class.java)
        DoubleClickExitApp.touchTime = System.currentTimeMillis()
        home.onKeyUp(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        Screen.idle()
        assertTrue(home.isFinishing)
    }
}
