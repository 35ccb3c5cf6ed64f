/*
 * Turns a parsed ResponseWrapper into a reply for the web page. A guest response opens login and
 * returns at once. A status true response sends its data to successCallback. Any other response is
 * toasted unless suppressed, then sent whole to failureCallback, with both callbacks gated on the
 * activity still being current. Only the two non-guest branches go on to step 2, which dismisses
 * the progress view and dialog, posts ActionStopRefresh and stops the swipe refresh.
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

internal class LoadForJsResponseAction5<T>(private val activity: BaseActivity,
                                           private val shouldShowProgressDialog: Boolean,
                                           private val successCallback: WVJBWebView.WVJBResponseCallback<Any>,
                                           private val failureCallback: WVJBWebView.WVJBResponseCallback<Any>,
                                           private val errorCallback: WVJBWebView.WVJBResponseCallback<Any>)
    : Action1<ResponseWrapper<out T>> {
    override fun call(r: ResponseWrapper<out T>) {
        /* 0. 游客需先登录. */
        if (r.is_guest) {
            ToastUtil.toast(r.message, activity)
            commonX.loginForwardActivity = activity as MagicBaseActivity
            activity.startActivity<LoginMainActivity>()
            // HomeActivity stays open and any other activity is finished. The return below skips
            // step 2, so on the guest path no indicator is cleared by this action.
            if (activity !is HomeActivity) activity.finish()
            return
        }

        /* 1. 处理请求结果 */
        if (r.status) {
            if (r.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + r.data)
            /* 由于是异步请求，因此必须重新判断当前Activity才可进行回调 (承接前Guard的关系) */
            if (commonX.currentActivity == activity) {
                // The success reply carries only r.data in a new wrapper with status true, and no
                // message from the server.
                successCallback.onResult(JSON.toJSONString(ResponseWrapper(true, "", false, r.data)))
            }
        } else {
            // Grouped as (SuperSearchActivity and state.isSearch) or no_toast. An ordinary
            // activity with no_toast true skips the toast, and no_toast goes back to false, so the
            // next failure is toasted again.
            if (activity is SuperSearchActivity && state.isSearch || activity.no_toast) {
                activity.no_toast = false
            } else {
                ToastUtil.toast(r.message, activity)
            }

            /* 由于是异步请求，因此必须重新判断当前Activity才可进行回调 (承接前Guard的关系) */
            if (commonX.currentActivity == activity) {
                // Checked again because the user may have left between the guard and this point;
                // if so, the page gets no reply.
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
