/*
 * Guards a stream of ResponseWrapper values for one MagicBaseActivity: call returns quietly while
 * that activity is commonX.currentActivity, and otherwise logs both activities and throws.
 */
package com.milatec.app.source

import android.util.Log
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt305<T>(
        val thisActivity: MagicBaseActivity,
        val function: (T) -> Any?,
        val failFunction: () -> Any?)
    : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        // Abort the chain when the requesting screen is no longer in front
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            // InitKt307, InitKt310 and InitKt313 skip their toast only for exactly this text, so
            // the literals must stay identical.
            throw Throwable("\u5f53\u524d\u754c\u9762\u5df2\u6539\u53d8")
        }
    }
}
