/*
 * Guards a response by throwing when the global commonX.currentActivity differs from the activity
 * that made the request.
 */
package com.milatec.app.source

import android.util.Log
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt430<T>(
    val thisActivity: MagicBaseActivity,
    val function: (T) -> Unit,
    val failFunction: () -> Unit
) : Action1<ResponseWrapper<out T>> {

    // Aborts the chain when the user has already left this screen
    override fun call(wrapper: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            // Handlers such as InitKt429 compare against this exact text and skip their toast for
            // it.
            throw Throwable("\u5f53\u524d\u754c\u9762\u5df2\u6539\u53d8")
        }
    }
}
