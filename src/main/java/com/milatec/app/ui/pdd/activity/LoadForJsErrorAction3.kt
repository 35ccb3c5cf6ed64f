/*
 * Handles a failed request made for a web-bridge call. It clears every loading indicator the
 * request may have started, toasts the error, then reports the failure to the page through
 * errorCallback as a JSON ResponseWrapper. Its cleanup matches step 2 of the response actions, so
 * indicators end cleared whether a request succeeds or fails.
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

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

import wendu.webviewjavascriptbridge.WVJBWebView

internal class LoadForJsErrorAction3<T>(private val activity: BaseActivity,
                                        private val shouldShowProgressDialog: Boolean,
                                        private val successCallback: WVJBWebView.WVJBResponseCallback<Any>,
                                        private val failureCallback: WVJBWebView.WVJBResponseCallback<Any>,
                                        private val errorCallback: WVJBWebView.WVJBResponseCallback<Any>)
    : Action1<Throwable> {
    override fun call(e: Throwable) {
        /* 1. 释放依赖的资源. */
        ProgressView.dismissProgress()
        if (shouldShowProgressDialog) {
            activity.dismissProgressDialog()
        }
        MagicBus.post(ActionStopRefresh())
        // The screen-changed message thrown by the guard actions is not toasted; any other message
        // is, and a null message shows the fallback text instead.
        if (e.message != "当前界面已改变") {
            ToastUtil.toast(e.message ?: "网络不顺畅，请稍后重试", activity)
        }
        (activity.findViewById<View>(R.id.swiperefresh) as? SwipeRefreshLayout)?.isRefreshing = false

        /* 2. 处理请求结果 */
        errorCallback.onResult(JSON.toJSONString(ResponseWrapper(false,
                e.message ?: "", false, e.message ?: "")))
    }
}
