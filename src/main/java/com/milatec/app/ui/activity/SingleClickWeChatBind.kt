/*
 * Debounced click handler for WeChat binding. If SettingActivity reports the account as bound, it
 * shows a confirm dialog that leads to unBindWx. Otherwise it sends a WeChat authorization request
 * using the app id from state.
 */
package com.milatec.app.ui.activity

import android.view.View
import com.milatec.app.source.state
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.jetbrains.anko.alert
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SingleClickWeChatBind(private val thisOnSingleClick: View, val settingActivity: SettingActivity) {
    fun onClick() {
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {  //两次点击按钮之间的点击间隔不能少于500毫秒
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = thisOnSingleClick.id  //设置点击ID
            ViewX.touchTime = System.currentTimeMillis()
            //**********************************************需要单击执行的代码逻辑*****************************************************************
            val bindWx = settingActivity.isBindWx
            if (bindWx) {//已经绑定微信，解绑操作
                settingActivity.alert(WeChatUnbindDialog(this)).show()
            } else if (!bindWx) {//微信还没绑定，调用微信进行绑定
                // Sets the shared bind flag in state before the request leaves the app.
                state.wx_bind = true
                val api = WXAPIFactory.createWXAPI(settingActivity, state.wx_id, true)  //创建WXAPI类
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                req.state = "wechat_sdk_demo_test"
                // Only sends the request; the authorization result does not come back through this
                // method.
                api.sendReq(req)
            }
        }
    }
}
