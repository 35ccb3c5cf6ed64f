package com.milatec.app.ui.widget

import android.view.View
import com.milatec.app.R
import com.milatec.app.StandIn
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.wxapi.WXEntryActivity
import com.milatec.app.wxapi.WeChatApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import sen.yuan.magic.magic_core.xFunctor.ViewX

/** Home offers to bind WeChat when the account has none; WeChat's answer, in bind mode, binds it. */
@RunWith(RobolectricTestRunner::class)
class BindWechatDialogTest {

    /** Home for a signed-in user, up to the bind prompt, whose "bind" the user taps. */
    private fun tapBindOnHome(phone: String) {
        StandIn.signIn(phone)
        state.wx_bind = false
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        var prompt: BindWechatDialog? = null
        StandIn.idleUntil("the bind prompt") {
            prompt = StandIn.dialogOf(home, BindWechatDialog::class.java) as BindWechatDialog?
            prompt?.dialog?.isShowing == true
        }
        ViewX.touchTime = 0
        prompt!!.dialog!!.findViewById<View>(R.id.tv_bind).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(prompt!!.dialog == null || !prompt!!.dialog!!.isShowing)
        assertTrue(state.wx_bind) // WeChat's answer will bind, not sign in
    }

    private fun weChatAnswers(openid: String): WXEntryActivity {
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, WeChatApp.agrees(openid)).setup().get()
        StandIn.idleUntil("the bind answer") { entry.isFinishing }
        return entry
    }

    @Test
    fun unboundUserBindsWeChatAndCanThenSignInWithIt() {
        StandIn.server.reset()
        tapBindOnHome("13800000002")
        weChatAnswers("wx-openid-wangfang")
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast())
        // the server kept the binding: a WeChat sign-in with it now opens user 2's account
        StandIn.signIn(null)
        state.wx_bind = false
        val login = weChatAnswers("wx-openid-wangfang")
        StandIn.idleUntil("the home screen") { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals("13800000002", state.userProfileData.profile.phone)
    }

    @Test
    fun weChatBoundToAnotherAccountIsRefused() {
        StandIn.server.reset()
        tapBindOnHome("13800000003")
        weChatAnswers("wx-openid-liming")
        assertEquals("该微信已绑定其他账号", ShadowToast.getTextOfLatestToast())
    }
}
