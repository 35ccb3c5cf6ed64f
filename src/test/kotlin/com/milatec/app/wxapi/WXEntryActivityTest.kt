/*
 * Robolectric tests for WXEntryActivity in login mode. WeChatApp.answers builds a SendAuth.Resp
 * and sends it through the OpenSDK's MMessageActV2 to the app's own package. It then returns the
 * intent the shadow application recorded, which callback() uses to build and set up
 * WXEntryActivity. Every test starts from the @Before state: server reset, signed out, wx_bind
 * false. A bound openid must end on HomeActivity with a session token, profile and push tags. A
 * new openid must go to PartnerActivity carrying the WeChat data, and a refused code or a cancel
 * must leave the token empty.
 */
package com.milatec.app.wxapi

import android.content.Intent
import android.os.Bundle
import cn.jpush.android.api.JPushInterface
import com.milatec.app.StandIn
import com.milatec.app.data_transfer_object.WxResponse
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.PartnerActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import sen.yuan.magic.magic_core.source.net.NetSource

/** What the WeChat app does once its user answered the app's SendAuth request: it starts the app's WXEntryActivity. */
object WeChatApp {
    /**
     * code may be null, as in the cancel case. errCode defaults to ERR_OK, so only a refusal or
     * cancel needs to pass it.
     */
    fun answers(code: String?, errCode: Int = BaseResp.ErrCode.ERR_OK): Intent {
        val app = RuntimeEnvironment.getApplication()
        val resp = SendAuth.Resp().also { it.code = code; it.errCode = errCode; it.state = "wechat_sdk_demo_test" }
        val extras = Bundle().also { resp.toBundle(it); it.putString("wx_token_key", "com.tencent.mm.openapi.token") }
        // Clears earlier recorded starts, so the intent returned below is the one this send
        // produced.
        shadowOf(app).clearNextStartedActivities()
        // Robolectric records the activity start that send makes instead of running it.
        MMessageActV2.send(app, MMessageActV2.Args().also {
            it.targetPkgName = app.packageName
            it.content = "weixin://sendresp"
            it.bundle = extras
        })
        // nextStartedActivity removes the recorded intent as it returns it, so a second call would
        // not see it.
        return shadowOf(app).nextStartedActivity
    }

    /** The WeChat user with this openid agrees: WeChat answers with a one-time code from its sign-in service. */
    fun agrees(openid: String) = answers(StandIn.server.wechatCode(openid))
}

/** The WeChat auth callback, in login mode (bind mode: BindWechatDialogTest). */
@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {

    @Before
    fun signedOut() {
        StandIn.server.reset()
        StandIn.signIn(null)
        state.wx_bind = false
    }

    /**
     * setup() carries the activity through create, start and resume. Anything it does
     * synchronously with the intent is done on return, while network answers are awaited with
     * idleUntil.
     */
    private fun callback(intent: Intent) = Robolectric.buildActivity(WXEntryActivity::class.java, intent).setup().get()

    @Test
    fun boundWeChatUserIsSignedInAndSentHome() {
        val entry = callback(WeChatApp.agrees("wx-openid-liming"))
        // Signing in goes through the server asynchronously. The test idles until a start is
        // recorded, and nextStarted then takes that intent.
        StandIn.idleUntil("the home screen") { shadowOf(entry).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, StandIn.nextStarted(entry).component?.className)
        assertTrue(NetSource.token.isNotEmpty())
        // The phone and the tags are the values the server holds for the account bound to
        // wx-openid-liming.
        assertEquals("13800000001", state.userProfileData.profile.phone)
        assertEquals(setOf("user_1", "taoke_1"), JPushInterface.currentTags()) // pushes for this user
        assertTrue(entry.isFinishing)
    }

    @Test
    fun newWeChatUserIsSentToRegisterWithTheWeChatData() {
        // An openid that no account is bound to.
        val entry = callback(WeChatApp.agrees("wx-openid-newcomer"))
        StandIn.idleUntil("the register screen") { shadowOf(entry).peekNextStartedActivity() != null }
        val next = StandIn.nextStarted(entry)
        assertEquals(PartnerActivity::class.java.name, next.component?.className)
        // The register screen is told it came from WeChat and gets the WxResponse as a
        // Serializable extra. No session token is set yet.
        assertTrue(next.getBooleanExtra("isWx", false))
        val wxData = next.getSerializableExtra("wxData") as WxResponse
        assertEquals("wx-openid-newcomer", wxData.openid)
        assertTrue(wxData.access_token.isNotEmpty())
        assertEquals("", NetSource.token)
    }

    @Test
    fun refusedCodeAndCancelledAuthLeaveTheUserSignedOut() {
        // a code WeChat's sign-in service never issued (or already used): its error is shown and the callback closes
        val entry = callback(WeChatApp.answers("forged-code"))
        // The refusal arrives asynchronously, so the test waits for the activity to finish. The
        // toast must show the service's error text exactly.
        StandIn.idleUntil("WeChat's refusal") { entry.isFinishing }
        assertEquals("40029invalid code", ShadowToast.getTextOfLatestToast())
        // the user cancelled in WeChat: the callback just closes
        val cancelled = callback(WeChatApp.answers(null, BaseResp.ErrCode.ERR_USER_CANCEL))
        // Checked without idling: the cancel is handled during setup(), with no network call and
        // no screen started.
        assertTrue(cancelled.isFinishing)
        assertNull(shadowOf(cancelled).peekNextStartedActivity())
        assertEquals("", NetSource.token)
    }
}
