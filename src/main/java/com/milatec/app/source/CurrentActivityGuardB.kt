/*
 * Checks each response wrapper only to confirm that the activity that made the request is still
 * commonX.currentActivity, and logs both activities and throws if it is not.
 */
package com.milatec.app.source

import android.util.Log
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import rx.functions.Action1

class CurrentActivityGuardB<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (e: T?) -> Unit,
    private val failFunction: () -> Unit)
    : Action1<ResponseWrapper<out T>> {

    override fun call(t: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", "${commonX.currentActivity}")
            Log.e("thisActivity", "$thisActivity")
            // ErrorHandlerB compares against this exact text to suppress its toast.
            throw Throwable("当前界面已改变")
        }
    }
}
