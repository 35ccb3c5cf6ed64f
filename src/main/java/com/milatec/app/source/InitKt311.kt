/*
 * Aborts the chain for a BaseActivity that is no longer in front: call logs
 * commonX.currentActivity and thisActivity, then throws a Throwable with the fixed message that
 * InitKt313 matches to stay quiet.
 */
package com.milatec.app.source

import android.util.Log
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class InitKt311<T>(
    val thisActivity: BaseActivity,
    val function: (T?) -> Any?,
    val failFunction: (ResponseWrapper<out T>) -> Any?)
    : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        // Abort the chain when the requesting screen is no longer in front
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            throw Throwable("\u5f53\u524d\u754c\u9762\u5df2\u6539\u53d8")
        }
    }
}
