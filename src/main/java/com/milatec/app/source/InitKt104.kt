/*
 * An RxJava Action1 that rejects a wrapped response by throwing when commonX.currentActivity
 * differs from the activity it was constructed with.
 */
package com.milatec.app.source

import android.util.Log
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt104<T>(
    private val thisActivity: MagicBaseActivity,
        private val function: (t: T) -> Unit,
        private val failFunction: () -> Unit
) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            // The error handlers recognize this exact message and show no toast for it.
            throw Throwable("当前界面已改变")
        }
    }
}
