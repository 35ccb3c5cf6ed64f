/*
 * Before a response is handled, checks that the requesting activity is still
 * commonX.currentActivity; if not, it logs both activities and throws.
 */
package com.milatec.app.source

import android.util.Log
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class LoggingActivityCheck<T>(
        private val thisActivity: BaseActivity,
        private val function: (data: T?) -> Unit,
        private val failFunction: (wrapper: ResponseWrapper<T>) -> Unit
) : Action1<ResponseWrapper<T>> {

    override fun call(responseWrapper: ResponseWrapper<T>) {

        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            // This text must match the one ErrorHandler and ErrorToastHandler compare against, or
            // leaving a screen would produce a toast.
            throw Throwable("当前界面已改变")
        }

    }
}
