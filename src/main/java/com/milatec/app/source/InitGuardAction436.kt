package com.milatec.app.source

import android.util.Log
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitGuardAction436<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (T) -> Unit,
    private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(it: ResponseWrapper<T>) {
        // Abort the chain once the user has left the screen that issued the request
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", "${commonX.currentActivity}")
            Log.e("thisActivity", "${thisActivity}")
            // Keep this text identical to the one the error actions compare against, or leaving
            // the screen shows a toast.
            throw Throwable("当前界面已改变")
        }
    }
}
