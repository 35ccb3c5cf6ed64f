/*
 * Throws when a response arrives after the requesting screen has stopped being
 * commonX.currentActivity; otherwise it does nothing and ignores the response.
 */
package com.milatec.app.source

import android.util.Log
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class ActivityChangedGuard448<T>(private val thisActivity: BaseActivity, private val function: (T?) -> Unit, private val failFunction: (ResponseWrapper<out T>) -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        // Abort the response when the requesting screen is no longer in front
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            // The error handlers match this exact message to suppress their toast, so any change
            // here must be copied to them.
            throw Throwable("当前界面已改变")
        }
    }
}
