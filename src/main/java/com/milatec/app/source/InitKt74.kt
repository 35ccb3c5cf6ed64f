/*
 * Throws when the requesting screen is no longer the current activity, which makes a stale
 * response surface as an error rather than reach a success callback.
 */
package com.milatec.app.source

import android.util.Log

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt74<T> (private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: () -> Unit) :
        Action1<ResponseWrapper<out T>> {
    override fun call(stringResponseWrapper: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            // The message matches the one the error handlers skip, so no toast appears.
            throw Throwable("当前界面已改变")
        }
    }
}
