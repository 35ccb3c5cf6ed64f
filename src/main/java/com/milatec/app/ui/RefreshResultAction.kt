/*
 * Checks a response callback against the activity it was created for. If another activity has
 * since become current, it logs both and throws to abort the handling.
 */
package com.milatec.app.ui

import android.util.Log

import com.milatec.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class RefreshResultAction<T>(private val thisActivity: MagicBaseActivity, private val outer: Any) : Action1<ResponseWrapper<T>> {
    override fun call(p0: ResponseWrapper<T>) {
        // The comparison is by reference, against commonX.currentActivity.
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            throw Throwable("当前界面已改变")
        }
    }
}
