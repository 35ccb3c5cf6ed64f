/*
 * Stops handling a response by throwing if thisActivity is no longer the current activity.
 */
package com.milatec.app.source

import android.util.Log
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class InitKt28<T>(val thisActivity: BaseActivity, val function: (T) -> Unit, val failFunction: (ResponseWrapper<T>?) -> Unit) : Action1<ResponseWrapper<T>>{
    override fun call(t: ResponseWrapper<T>?) {
        // Stop handling the response once the user has left the requesting screen
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            // The error handlers in this package recognise this exact message and skip their toast
            // for it.
            throw Throwable("当前界面已改变")
        }
    }
}
