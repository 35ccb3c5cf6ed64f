/*
 * Guards a response against a screen change: when commonX reports a different current activity,
 * call logs both activities and throws a Throwable with the 当前界面已改变 message, and otherwise does
 * nothing.
 */
package com.milatec.app.source

import android.util.Log
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class InitKt16<T>(private val thisActivity: BaseActivity, private val function: (T) -> Unit, private val failFunction: (Throwable) -> Unit) : Action1<ResponseWrapper<T?>> {
    override fun call(wrapper: ResponseWrapper<T?>) {
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            throw Throwable("当前界面已改变")
        }
    }
}
