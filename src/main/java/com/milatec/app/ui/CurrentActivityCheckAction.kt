/*
 * An Rx action that checks commonX.currentActivity is still the activity it was built with and
 * throws when it is not, which stops the Rx chain with an error.
 */
package com.milatec.app.ui

import android.util.Log
import com.milatec.app.base.BaseActivity
import com.milatec.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX
import wendu.webviewjavascriptbridge.WVJBWebView

class CurrentActivityCheckAction<T>(val activity: BaseActivity, val shouldShowProgressDialog: Boolean, val callback: WVJBWebView.WVJBResponseCallback<Any>,
                                    val callback1: WVJBWebView.WVJBResponseCallback<Any>, val callback2: WVJBWebView.WVJBResponseCallback<Any>) : Action1<ResponseWrapper<out T>?> {
    override fun call(responseWrapper: ResponseWrapper<out T>?) {
        // The response wrapper may be null and is never read; only the activity match decides the
        // outcome.
        if (commonX.currentActivity != activity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", activity.toString())
            // The thrown message says the current screen has changed.
            throw Throwable("当前界面已改变")
        }
    }
}
