/*
 * Guard step like InitKt481: it throws when the bound activity is no longer
 * commonX.currentActivity, first logging both activities with android.util.Log.
 */
package com.milatec.app.source

import android.util.Log
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 *    Fails the response when the activity is no longer the current one.
 */
class InitKt484<T>(
        private val thisActivity: MagicBaseActivity,
        private val function: (ResponseWrapper<T>) -> Unit,
        private val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>>{
    override fun call(wrapper: ResponseWrapper<T>) {

        // The comparison uses ==, so it relies on the activities' equals.
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity",commonX.currentActivity.toString())
            Log.e("thisActivity",thisActivity.toString())
            throw Throwable("当前界面已改变")
        }
    }
}
