/*
 * Guards a response against a page change. call compares the activity that commonX records as
 * current with the activity given to the constructor. When the two differ, it logs both and throws
 * a Throwable whose message is the text that ErrorAction3, 6 and 9 test for, and those classes
 * skip the toast for it.
 */
package com.milatec.app.ui

import android.util.Log

import com.milatec.app.base.BaseActivity
import com.milatec.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

import wendu.webviewjavascriptbridge.WVJBWebView

class GuardAction4<T>(val activity: BaseActivity, val shouldShowProgressDialog: Boolean,
                      val callback:WVJBWebView.WVJBResponseCallback<Any>,
                      val callback1:WVJBWebView.WVJBResponseCallback<Any>,
                      val callback2:WVJBWebView.WVJBResponseCallback<Any>) : Action1<ResponseWrapper<out T>> {
    override fun call(t:ResponseWrapper<out T>) {
        // Abort the response when the user has already left this activity
        if(commonX.currentActivity!=activity){
            Log.e("currentActivity",commonX.currentActivity.toString())
            Log.e("thisActivity",activity.toString())
            // The message must stay identical to the ErrorAction check, or the user sees a toast.
            throw Throwable("当前界面已改变")
        }
    }
}
