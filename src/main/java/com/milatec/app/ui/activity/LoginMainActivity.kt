/*
 * Runs the login entry screen, which offers WeChat authorization, phone login, registration and a
 * way back. Storage and notification permissions are requested once data initializes, and their
 * grant results are handed back to PermissionManager. Each button click passes through a shared
 * 500 ms debounce kept in ViewX.touchTime and ViewX.touchViewId. Both the back button and system
 * back depend on commonX.loginForwardActivity. If it is a HomeActivity, they post ActionLoginBack
 * and finish; otherwise they start a new HomeActivity.
 */
package com.milatec.app.ui.activity

import android.content.Intent
import com.milatec.app.R
import com.milatec.app.actions.ActionLoginBack
import com.milatec.app.base.BaseActivity
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.YuFaDanReLoginActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_login_main.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.app_module.PermissionManager
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class LoginMainActivity(override var content_layout_id: Int = R.layout.activity_login_main) : BaseActivity() {
    override fun initView() {
        super.initView()
    }

    override  fun onRequestPermissionsResult(requestCode : Int, permissions : Array<String>,
                                                      grantResults : IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forward the grant results so PermissionManager can act on the answer to its own
        // requests.
        PermissionManager.onRequestPermissionsResult(this, requestCode, grantResults)
    }
    override fun initData() {
        super.initData()

        PermissionManager.verifyStoragePermissions(this)
        PermissionManager.verifyNotificationPermissions(this)

    }

    override fun initEvent() {
        super.initEvent()

        tv_wx_login!!.onClick {
            // ignore clicks that come within 500 ms of the previous one
            if (System.currentTimeMillis() - ViewX.touchTime>=500) {
                NLog.e("singleClick",System.currentTimeMillis() - ViewX.touchTime)
                // The timestamp lives in ViewX, not in this view, so the debounce spans every
                // button: a WeChat tap at t=1000 ms blocks a phone tap at t=1300 ms, since 300 <
                // 500.
                ViewX.touchViewId=tv_wx_login!!.id
                ViewX.touchTime=System.currentTimeMillis()

                wxLogin()
            }
        }

        tv_phone_login!!.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime>=500) {
                NLog.e("singleClick",System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId=tv_phone_login!!.id
                ViewX.touchTime=System.currentTimeMillis()

                startActivity<YuFaDanReLoginActivity>()
            }
        }

        // Registration starts the same WeChat authorization as tv_wx_login.
        tv_register!!.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime>=500) {
                NLog.e("singleClick",System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId=tv_register!!.id
                ViewX.touchTime=System.currentTimeMillis()

                wxLogin()
            }
        }

        image_back!!.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime>=500) {
                NLog.e("singleClick",System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId=image_back!!.id
                ViewX.touchTime=System.currentTimeMillis()

                if(commonX.loginForwardActivity is HomeActivity){
                    EventBus.getDefault().post(ActionLoginBack())
                    finish()
                }else {
                    startActivity(Intent(this@LoginMainActivity, HomeActivity::class.java))
                }
            }
        }
    }

    /**
     * Mirrors image_back but without the debounce check.
     */
    override fun onBackPressed() {
        if(commonX.loginForwardActivity is HomeActivity){
            EventBus.getDefault().post(ActionLoginBack())
            finish()
        }else {
            startActivity(Intent(this, HomeActivity::class.java))
        }
    }

    /**
     * Clears state.wx_bind, then asks the WeChat app, registered under state.wx_id, for a
     * userinfo-scope authorization.
     */
    fun wxLogin(){
        state.wx_bind=false
        val api = WXAPIFactory.createWXAPI(this, state.wx_id, true)
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // The WeChat SDK returns this state value with the authorization response.
        req.state = "wechat_sdk_demo_test"
        api!!.sendReq(req)
    }
}
