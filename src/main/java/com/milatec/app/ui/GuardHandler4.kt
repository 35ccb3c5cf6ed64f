/*
 * For each response, checks that the activity it was built for is still the current one and throws
 * otherwise; the response itself is neither read nor passed on.
 */
package com.milatec.app.ui

import android.util.Log

import com.milatec.app.base.BaseActivity
import com.milatec.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

import wendu.webviewjavascriptbridge.WVJBWebView

class GuardHandler4<T>(
    private val thisActivity: BaseActivity,

    private val shouldShowProgressDialog: Boolean,
    private val successCallback: WVJBWebView.WVJBResponseCallback<Any>,
    private val failureCallback: WVJBWebView.WVJBResponseCallback<Any>,
    private val errorCallback: WVJBWebView.WVJBResponseCallback<Any>
) : Action1<ResponseWrapper<out T>> {

    override fun call(t: ResponseWrapper<out T>) {
        // 界面已切换则抛出，错误处理中不再提示该消息
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            // The error handlers match this exact text to suppress their toast, so changing it
            // here makes them show it.
            throw Throwable("当前界面已改变")
        }
    }

}
