/*
 * Response guard that throws the screen-changed Throwable when the global current activity is not
 * thisActivity. It first logs both activities so the mismatch can be seen in logcat.
 */
package com.milatec.app.source

import android.util.Log
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitAction379<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        t.apply {
            if (commonX.currentActivity != thisActivity) {
                Log.e("currentActivity", commonX.currentActivity.toString())
                Log.e("thisActivity", thisActivity.toString())
                throw Throwable("当前界面已改变")
            }
        }
    }
}
