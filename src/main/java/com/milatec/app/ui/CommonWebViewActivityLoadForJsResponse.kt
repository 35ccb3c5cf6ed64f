/*
 * Turns a server response into a reply to the page's JavaScript bridge call. A guest response
 * shows its message and opens the login screen. Otherwise the wrapper's status picks the success
 * or failure callback, each sent only while this activity is still commonX.currentActivity. After
 * either callback path, every loading indicator is cleared.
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

class CommonWebViewActivityLoadForJsResponse<T>(private val activity: BaseActivity, private val shouldShowProgressDialog: Boolean, private val successCallback: WVJBWebView.WVJBResponseCallback<Any>, private val failureCallback: WVJBWebView.WVJBResponseCallback<Any>, private val errorCallback: WVJBWebView.WVJBResponseCallback<Any>) : Action1<ResponseWrapper<out T>> {
    override fun call(responseWrapper: ResponseWrapper<out T>) {
        if (responseWrapper.is_guest) {
            ToastUtil.toast(responseWrapper.message, activity)
            commonX.loginForwardActivity = activity
            activity.startActivity<LoginMainActivity>()
            // HomeActivity stays open beneath the login screen, while every other screen is
            // closed.
            if (activity !is HomeActivity) {
                activity.finish()
            }
        } else {
            if (responseWrapper.status) {
                if (responseWrapper.data == null) NLog.e("okhttp:data is null")
                NLog.e("okhttp_sucess", "已成功解析data——" + responseWrapper.data)
                if (commonX.currentActivity == activity) {
                    // Only the data is carried into a fresh wrapper, which fastjson serialises to
                    // the string handed to the page.
                    val wrapper = ResponseWrapper(true, "", false, responseWrapper.data)
                    successCallback.onResult(JSON.toJSONString(wrapper))
                }
            } else {
                // no_toast suppresses one failure toast and ends up false after every branch;
                // during a SuperSearchActivity search it is reset without any toast being shown.
                if (activity is SuperSearchActivity && state.isSearch){
                    activity.no_toast=false
                }else if (!activity.no_toast) {
                    ToastUtil.toast(responseWrapper.message, activity)
                }else activity.no_toast=false
                if (commonX.currentActivity == activity) {
                    // On failure the page receives the whole wrapper unchanged, message included.
                    failureCallback.onResult(JSON.toJSONString(responseWrapper))
                }
            }
            // This cleanup runs after both success and failure but is skipped for guest responses.
            ProgressView.dismissProgress()
            MagicBus.post(ActionStopRefresh())//通知所有界面停止refresh加载
            if (shouldShowProgressDialog) activity.dismissProgressDialog()
            // The as? cast and ?. leave screens without a SwipeRefreshLayout under that id
            // untouched.
            val swipe_layout = activity.findViewById<View>(R.id.swipe_layout) as? SwipeRefreshLayout
            swipe_layout?.isRefreshing = false
        }
    }
}
