/*
 * Checks that the activity a response was requested for is still the global current activity. If
 * it is not, it logs both activities and throws a Throwable; otherwise it does nothing.
 */
package com.milatec.app.source

import android.util.Log
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt86<T>(private val thisActivity: MagicBaseActivity, private val function: (data: T) -> Unit, private val failFunction: () -> Unit)
    : Action1<ResponseWrapper<T>?> {

    override fun call(wrapper: ResponseWrapper<T>?) {
        if (!(commonX.currentActivity == thisActivity)) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            // Error handlers such as InitKt85 compare against this exact message so that no toast
            // is shown for it.
            throw Throwable("当前界面已改变")
        }

    }
}
