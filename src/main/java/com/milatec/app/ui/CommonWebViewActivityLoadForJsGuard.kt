/*
 * Acts as an Rx step that throws once commonX.currentActivity is no longer the activity passed in,
 * stopping handling of a response for a screen the user has left.
 */
package com.milatec.app.ui

import android.util.Log

import com.milatec.app.base.BaseActivity
import com.milatec.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

import wendu.webviewjavascriptbridge.WVJBWebView

class CommonWebViewActivityLoadForJsGuard<T>(private val activity: BaseActivity, private val shouldShowProgressDialog: Boolean, private val successCallback: WVJBWebView.WVJBResponseCallback<Any>, private val failureCallback: WVJBWebView.WVJBResponseCallback<Any>, private val errorCallback: WVJBWebView.WVJBResponseCallback<Any>) : Action1<ResponseWrapper<out T>> {
    override fun call(responseWrapper: ResponseWrapper<out T>) {
        // Activity does not override equals, so this compares instances, and a new instance of the
        // same screen class also counts as a change.
        if (commonX.currentActivity != activity) {
            Log.e("currentActivity", "${commonX.currentActivity}")
            Log.e("thisActivity", "$activity")
            throw Throwable("当前界面已改变")
        }
    }
}
