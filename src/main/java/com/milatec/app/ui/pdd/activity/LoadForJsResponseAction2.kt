/*
 * Turns a parsed ResponseWrapper into a reply for the web page. A guest response sends the user to
 * login. A response with status true passes its data to successCallback inside a new wrapper. Any
 * other response is toasted unless suppressed, then passed whole to failureCallback. Both
 * callbacks fire only while the activity is still current, repeating the guard's check because the
 * reply arrives asynchronously. Every branch then reaches step 2, which clears the progress view,
 * the dialog and the swipe refresh.
 */
package com.milatec.app.ui.pdd.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.fastjson.JSON
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.SuperSearchActivity

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

import wendu.webviewjavascriptbridge.WVJBWebView

internal class LoadForJsResponseAction2<T>(private val activity: BaseActivity,
                                           private val shouldShowProgressDialog: Boolean,
                                           private val successCallback: WVJBWebView.WVJBResponseCallback<Any>,
                                           private val failureCallback: WVJBWebView.WVJBResponseCallback<Any>,
                                           private val errorCallback: WVJBWebView.WVJBResponseCallback<Any>)
    : Action1<ResponseWrapper<out T>> {
    override fun call(r: ResponseWrapper<out T>) {
        /* 0. 游客需先登录. */
        if (r.is_guest) {
            ToastUtil.toast(r.message, activity)
            // Stores the activity so login can come back to it; the cast throws ClassCastException
            // if this BaseActivity is not a MagicBaseActivity.
            commonX.loginForwardActivity = activity as MagicBaseActivity
            activity.startActivity<LoginMainActivity>()
            // HomeActivity stays open and any other activity closes. Loading indicators are
            // cleared in step 2.
            if (activity !is HomeActivity) activity.finish()
        } else if (r.status) {
            /* 1. 处理请求结果 */
            if (r.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + r.data)
            /* 由于是异步请求，因此必须重新判断当前Activity才可进行回调 (承接前Guard的关系) */
            if (commonX.currentActivity == activity) {
                // A null r.data is only logged, not rejected, so the page can receive a success
                // reply whose data is null.
                successCallback.onResult(JSON.toJSONString(ResponseWrapper(true, "", false, r.data)))
            }
        } else {
            // Read as (SuperSearchActivity and state.isSearch) or no_toast. For example, a
            // SuperSearchActivity with isSearch false but no_toast true still skips the toast.
            // no_toast is reset on either path, so one setting silences a single failure.
            if (activity is SuperSearchActivity && state.isSearch || activity.no_toast) {// 取消 toast
                activity.no_toast = false
            } else {
                ToastUtil.toast(r.message, activity)
            }

            /* 由于是异步请求，因此必须重新判断当前Activity才可进行回调 (承接前Guard的关系) */
            if (commonX.currentActivity == activity) {
                // The failure reply is r serialized unchanged, so the page sees the server's own
                // status and message.
                failureCallback.onResult(JSON.toJSONString(r))
            }
        }

        /* 2. 释放依赖的资源. */
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        if (shouldShowProgressDialog) {
            activity.dismissProgressDialog()
        }
        (activity.findViewById<View>(R.id.swiperefresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
