/*
 * Stops a response from reaching a screen the user has left: when the activity tracked in commonX
 * differs from thisActivity, call logs both activities and throws.
 */
package com.milatec.app.source

import android.util.Log
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * 当前界面已改变时抛出异常
 */
class InitKt236<T>(val thisActivity: MagicBaseActivity, val function: (T) -> Unit, val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>?) {
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            // The error handlers compare messages against this exact text and skip their toast
            // when it matches.
            throw Throwable("当前界面已改变")
        }
    }
}
