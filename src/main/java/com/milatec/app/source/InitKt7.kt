/*
 * Rejects a response whose requesting screen is no longer the current activity by throwing, so the
 * Rx chain moves to its error path instead of updating a screen the user has left.
 */
package com.milatec.app.source

import android.util.Log

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt7<T> (private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: () -> Unit) :
        Action1<ResponseWrapper<out T>> {
    override fun call(stringResponseWrapper: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            // The thrown message is the marker that the error handlers compare against, so this
            // case is never shown as a toast.
            throw Throwable("当前界面已改变")
        }
    }
}
