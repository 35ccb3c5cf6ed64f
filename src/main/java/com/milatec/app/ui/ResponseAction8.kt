/*
 * Handles a parsed response for a bridged web page by taking one of three branches from its flags.
 * A guest response opens login, a successful one goes to the page through callback, and any other
 * goes through callback1 with an optional toast. The page callbacks fire only while this activity
 * is still current in commonX, and the indicator cleanup at the end runs on every branch.
 */
package com.milatec.app.ui

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.fastjson.JSON
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.SuperSearchActivity

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

import wendu.webviewjavascriptbridge.WVJBWebView

class ResponseAction8<T>(val activity: BaseActivity, val shouldShowProgressDialog: Boolean,
                         val callback:WVJBWebView.WVJBResponseCallback<Any>,
                         val callback1:WVJBWebView.WVJBResponseCallback<Any>,
                         val callback2:WVJBWebView.WVJBResponseCallback<Any>) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        // A guest response opens login. The progress and spinner cleanup below still runs, and
        // no callback reaches the page.
        if(t.is_guest) {
            ToastUtil.toast(t.message, activity)
            commonX.loginForwardActivity = activity
            activity.startActivity<LoginMainActivity>()
            // HomeActivity stays open under the login screen, and any other activity is finished.
            if(activity !is HomeActivity){
                activity.finish()
            }
        } else if(t.status) {
            // A null data is only logged, and the success reply is still sent with data null.
            if(t.data == null){
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess","已成功解析data——${t.data}")
            if(commonX.currentActivity==activity) {
                // The reply is rebuilt, so the page gets status true, an empty message and
                // is_guest false, with only data taken from the server.
                callback.onResult(JSON.toJSONString(ResponseWrapper(status = true,message = "",is_guest = false,data = t.data)))
            }
        } else{
            // no_toast suppresses one toast and is reset here, so the next failure toasts again. A
            // SuperSearchActivity in search state also skips the toast and resets the flag.
            if((activity is SuperSearchActivity && state.isSearch)||activity.no_toast){
                activity.no_toast = false
            } else {
                ToastUtil.toast(t.message, activity)
            }
            if(commonX.currentActivity == activity) {
                // The failure response is serialized as received, keeping its message.
                callback1.onResult("${JSON.toJSONString(t)}")
            }
        }
        // Cleanup runs for success, failure and guest responses.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        if (shouldShowProgressDialog) {
            activity.dismissProgressDialog()
        }
        val refresh_layout= activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout
        refresh_layout?.setRefreshing(false)
    }
}
