/*
 * Checks a response against the foreground screen. If `commonX.currentActivity` is not
 * `thisActivity`, it logs both and throws the screen-changed Throwable, which the error handlers
 * here do not toast.
 */
package com.milatec.app.source

import android.util.Log

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt302<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (t: T) -> Unit,
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity",commonX.currentActivity.toString())
            Log.e("thisActivity",thisActivity.toString())
            throw Throwable("当前界面已改变")
        }
    }
}
