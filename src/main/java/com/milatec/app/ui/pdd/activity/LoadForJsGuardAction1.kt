/*
 * Checks, before a response is handled, that the activity which made the request is still the
 * current one. If it is not, it logs both activities and throws, and the thrown message is the one
 * LoadForJsErrorAction3 matches to skip its toast.
 */
package com.milatec.app.ui.pdd.activity

import android.util.Log

import com.milatec.app.base.BaseActivity
import com.milatec.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

import wendu.webviewjavascriptbridge.WVJBWebView

internal class LoadForJsGuardAction1<T>(private val activity: BaseActivity,
                                        private val shouldShowProgressDialog: Boolean,
                                        private val successCallback: WVJBWebView.WVJBResponseCallback<Any>,
                                        private val failureCallback: WVJBWebView.WVJBResponseCallback<Any>,
                                        private val errorCallback: WVJBWebView.WVJBResponseCallback<Any>)
    : Action1<ResponseWrapper<out T>> {
    override fun call(r: ResponseWrapper<out T>) {
        // A response that arrives after the user has left this activity stops here, so later
        // actions never touch a screen that is gone.
        if (commonX.currentActivity != activity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", activity.toString())
            throw Throwable("当前界面已改变")
        }
    }
}
