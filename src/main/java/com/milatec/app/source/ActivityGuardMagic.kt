/*
 * Runs as an RxJava Action1 step that checks the screen which started a request is still
 * commonX.currentActivity. If it is not, it logs both activities and throws, which stops the
 * chain; the error handlers recognise this message and skip their toast.
 */
package com.milatec.app.source

import android.util.Log
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class ActivityGuardMagic<T>(private val thisActivity: MagicBaseActivity,
                       private val function: (T?) -> Unit,
                       private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // Abort the chain once the user has left the screen that made the request
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            throw  Throwable("当前界面已改变")
        }
    }
}
