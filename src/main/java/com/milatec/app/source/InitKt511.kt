/*
 * Guard step for a request chain tied to one activity. It receives the wrapped response and checks
 * that the activity that made the request is still the current one. If it is not, it logs both
 * activities and throws a Throwable.
 */
package com.milatec.app.source

import android.util.Log
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt511<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: Function1<T, Unit>,
    private val failFunction: Function0<Unit>
) : Action1<ResponseWrapper<out T>> {

    // Aborts the chain when the requesting screen is no longer in front
    @Throws(Throwable::class)
    override fun call(it: ResponseWrapper<out T>) {

        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity",commonX.currentActivity.toString())
            Log.e("thisActivity",thisActivity.toString())
            // The error handlers in this package compare against this exact message text to skip
            // their toast, so the two strings must stay identical.
            throw Throwable("当前界面已改变")
        }
    }
}
