/*
 * Stops a response from going further when the requesting activity is no longer
 * commonX.currentActivity. It logs the current and the requesting activity, then throws with the
 * message that LoadForJsErrorAction3 treats as a screen change and does not toast.
 */
package com.milatec.app.ui.pdd.activity

import android.util.Log

import com.milatec.app.base.BaseActivity
import com.milatec.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

import wendu.webviewjavascriptbridge.WVJBWebView

internal class LoadForJsGuardAction4<T>(private val activity: BaseActivity,
                                        private val shouldShowProgressDialog: Boolean,
                                        private val successCallback: WVJBWebView.WVJBResponseCallback<Any>,
                                        private val failureCallback: WVJBWebView.WVJBResponseCallback<Any>,
                                        private val errorCallback: WVJBWebView.WVJBResponseCallback<Any>)
    : Action1<ResponseWrapper<out T>> {
    override fun call(r: ResponseWrapper<out T>) {
        // Only identity of the activity matters here; the response r itself is not inspected.
        if (commonX.currentActivity != activity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", activity.toString())
            throw Throwable("当前界面已改变")
        }
    }
}
