/*
 * Throws before any handler runs when the BaseActivity that made the request is no longer the
 * current activity, so the error path runs instead of the success path.
 */
package com.milatec.app.source

import android.util.Log

import com.milatec.app.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

class InitKt71<T> (private val thisActivity: BaseActivity, private val function: (T) -> Unit, private val failFunction: (t: T) -> Unit, private val shouldShowProgressDialog: Boolean, private val errorFunction: (t : Throwable) -> Unit) :
    Action1<ResponseWrapper<out T>> {
    override fun call(stringResponseWrapper: ResponseWrapper<out T>) {
        // The activities are compared by reference. Both are logged to show which screen replaced
        // the requester.
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            throw Throwable("当前界面已改变")
        }
    }
}
