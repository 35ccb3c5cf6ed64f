/*
 * Handles a failed request in the UI: it clears the progress views, posts ActionStopRefresh, ends
 * any pull-to-refresh and toasts the message. It also returns a failure JSON object to the web
 * page through errorCallback.
 */
package com.milatec.app.ui

import android.app.Activity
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

class ErrorHandler9<T>(
    private val thisActivity: BaseActivity,
    private val shouldShowProgressDialog: Boolean,
    private val successCallback: WVJBWebView.WVJBResponseCallback<Any>,
    private val failureCallback: WVJBWebView.WVJBResponseCallback<Any>,
    private val errorCallback: WVJBWebView.WVJBResponseCallback<Any>
) : Action1<Throwable> {

    override fun call(e: Throwable) {
        ProgressView.dismissProgress()
        if (shouldShowProgressDialog) thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // This matches the message thrown by GuardHandler4 and GuardHandler7 when the screen has
        // changed, so only that error goes without a toast; cleanup and the reply still happen.
        if(e.message!="当前界面已改变")
        {
            ToastUtil.toast(if (e.message == null) "网络不顺畅，请稍后重试" else e.message!!, thisActivity)
        }
        ((thisActivity as Activity).findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
        // If the throwable has no message, both text slots carry an empty string.
        errorCallback?.onResult(JSON.toJSONString(ResponseWrapper(false, if(e.message==null) "" else e.message!!, false, if(e.message==null) "" else e.message!!)))
    }
}
