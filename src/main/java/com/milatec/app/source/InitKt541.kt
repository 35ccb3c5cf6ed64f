/*
 * Rejects a response when commonX.currentActivity is no longer the captured MagicBaseActivity. It
 * logs both activities and throws a Throwable, and InitKt543 matches that Throwable's message to
 * suppress its toast.
 */
package com.milatec.app.source

import android.util.Log
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

@Suppress("UNCHECKED_CAST")
class InitKt541<T>(
    private val activity : MagicBaseActivity,
    private val function: (Any?) -> Unit,
    private val failFunction : () -> Unit) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        if (commonX.currentActivity != activity) {
            Log.e("currentActivity", "${commonX.currentActivity}")
            Log.e("thisActivity", "$activity")
            throw Throwable("当前界面已改变")
        }
    }

}
