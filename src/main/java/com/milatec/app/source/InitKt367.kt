/*
 * Checks that the requesting screen is still commonX.currentActivity; if not, it logs both
 * activities and throws, and otherwise does nothing with the response.
 */
package com.milatec.app.source

import android.util.Log
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

internal class InitKt367<T>(
    private val thisActivity: BaseActivity,
    private val function: (T) -> Unit,
    private val failFunction: (ResponseWrapper<out T>) -> Unit
) :
    Action1<ResponseWrapper<out T>> {

    override fun call(wra: ResponseWrapper<out T>) {
        // Abort delivery once the user has left the requesting screen
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", "${commonX.currentActivity}")
            Log.e("thisActivity", "${thisActivity}")
            // The error handlers in InitKt369, InitKt37 and InitKt372 compare against this exact
            // message to skip their toast.
            throw Throwable("当前界面已改变")
        }
    }
}
