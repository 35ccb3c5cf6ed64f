/*
 * Checks a ResponseWrapper against the current screen and throws when commonX.currentActivity is
 * no longer thisActivity; when they match it returns without touching the response.
 */
package com.milatec.app.source

import android.util.Log
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitCallback125<T : Any>(private var thisActivity: MagicBaseActivity,
                               private var function: (T) -> Unit,
                               private var failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {

        // Abort the request when the user has left the requesting screen
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            // This text must equal the one the error callbacks compare against, or the abort gets
            // toasted.
            throw Throwable("当前界面已改变")
        }
    }
}
