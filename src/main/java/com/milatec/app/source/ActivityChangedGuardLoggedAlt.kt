/*
 * Each response passes through this RxJava Action1 check. If the activity that issued the request
 * is no longer commonX.currentActivity, it logs both activities and throws a Throwable.
 */
package com.milatec.app.source

import android.util.Log

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class ActivityChangedGuardLoggedAlt<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (T) -> Unit,
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>> {

    override fun call(t: ResponseWrapper<T>) {
        // Abort the response chain once the user has left the requesting screen
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity",commonX.currentActivity.toString())
            Log.e("thisActivity",thisActivity.toString())
            // The error actions in this package compare against this exact message to keep this
            // abort silent.
            throw Throwable("当前界面已改变")
        }
    }

}
