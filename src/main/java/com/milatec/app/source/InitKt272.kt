/*
 * Throws when the requesting activity is no longer the current activity, so the response is not
 * handled any further.
 */
package com.milatec.app.source

import android.util.Log
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt272<T>(val thisActivity: MagicBaseActivity, val function: (T) -> Unit, val failFunction: () -> Unit) : Action1<ResponseWrapper<T>>{
    override fun call(t: ResponseWrapper<T>?) {
        // Stop handling the response once the user has left the requesting screen
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            // Error handlers such as InitKt271 compare against this exact text to skip their
            // toast, so changing it here also changes that check.
            throw Throwable("当前界面已改变")
        }
    }
}
