/*
 * Checks a response before it is handled: if the app's current activity is no longer thisActivity,
 * it logs both activities and throws a Throwable; otherwise the response passes on untouched.
 */
package com.milatec.app.ui.pdd.activity

import android.util.Log
import com.milatec.app.base.BaseActivity
import com.milatec.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

internal class PddWebviewActivityLoadForJsCurrentActivityCheckAction<T>(
    private val thisActivity: BaseActivity,
    private val shouldShowProgressDialog: Boolean,
    private val successCallback: WVJBResponseCallback<Any>,
    private val failureCallback: WVJBResponseCallback<Any>,
    private val errorCallback: WVJBResponseCallback<Any>
) : Action1<ResponseWrapper<out T>> {
    override fun call(p0: ResponseWrapper<out T>) {
        if (commonX.currentActivity!=thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            // The error actions in this package compare against this exact message and skip the
            // toast for it, so the strings must stay identical.
            throw Throwable("当前界面已改变")
        }
    }
}
