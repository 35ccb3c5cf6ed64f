/*
 * Performs the same check as LoggingActivityCheck: if commonX.currentActivity is no longer
 * thisActivity, it logs both and throws the screen-changed Throwable.
 */
package com.milatec.app.source

import android.util.Log
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class LoggingActivityGuard<T>(
        private val thisActivity: BaseActivity,
        private val function: (data: T?) -> Unit,
        private val failFunction: (wrapper: ResponseWrapper<T>) -> Unit
) : Action1<ResponseWrapper<T>> {

    override fun call(responseWrapper: ResponseWrapper<T>) {

        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            // The error handlers recognise exactly this message and skip their toast for it.
            throw Throwable("当前界面已改变")
        }

    }
}
