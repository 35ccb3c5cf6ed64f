/*
 * Throws a Throwable carrying the 当前界面已改变 message, after logging both activities, whenever
 * commonX's current activity is not the one this action was built with; when they match, the
 * response passes with no effect.
 */
package com.milatec.app.source

import android.util.Log
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt161<T>(
        private val thisActivity: MagicBaseActivity,
        private val function: (T) -> Unit,
        private val failFunction: () -> Unit
        ) : Action1<ResponseWrapper<T?>> {

    override fun call(wrapper: ResponseWrapper<T?>) {
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            throw Throwable("当前界面已改变")
        }
    }
}
