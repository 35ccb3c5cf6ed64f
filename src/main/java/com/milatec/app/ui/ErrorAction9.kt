/*
 * Handles a failed request for a bridged web page by clearing the loading indicators, telling the
 * user and answering the page through callback2. The order in call is the progress view, then the
 * activity dialog if requested, then a stop-refresh event on MagicBus, then a toast, then the
 * swipe spinner, and last the JSON failure reply.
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

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

import wendu.webviewjavascriptbridge.WVJBWebView

class ErrorAction9<T>(val activity: BaseActivity, val shouldShowProgressDialog: Boolean,
                      val callback:WVJBWebView.WVJBResponseCallback<Any>,
                      val callback1:WVJBWebView.WVJBResponseCallback<Any>,
                      val callback2:WVJBWebView.WVJBResponseCallback<Any>) : Action1<Throwable> {
    override fun call(error: Throwable) {
        ProgressView.dismissProgress()
        if(shouldShowProgressDialog) activity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // A page change is not reported to the user
        if(error.message!="当前界面已改变")
            // A null message toasts the fixed fallback text, while the reply below sends an empty
            // string instead.
            ToastUtil.toast(error.message?:"网络不顺畅，请稍后重试",activity)
        // The safe cast gives null when the layout has no refresh_layout or it is another view
        // type, and then the spinner step is skipped.
        val refresh_layout= activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout
        refresh_layout?.setRefreshing(false)
        // The reply has status false and is_guest false, and both message and data carry the error
        // message, or an empty string when it is null.
        callback2.onResult("${JSON.toJSONString(ResponseWrapper(status = false,message =error.message?:"",is_guest = false, data = error.message?:""))}")
    }
}
