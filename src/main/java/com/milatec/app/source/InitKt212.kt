/*
 * Compares commonX.currentActivity with the MagicBaseActivity it was built for. When they differ,
 * it logs both and throws a Throwable with the screen-changed message, which the error handlers
 * match exactly to skip their toast.
 */
package com.milatec.app.source

import android.util.Log
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import rx.functions.Action1

class InitKt212 <T>(private val thisActivity: MagicBaseActivity, private val function: (T?) -> Unit, private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {

    override fun call(t: ResponseWrapper<T>) {

        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            throw Throwable("当前界面已改变")
        }
    }
}
