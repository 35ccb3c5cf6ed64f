/*
 * Guards a response stream for a MagicBaseActivity. If another activity is current, it logs both
 * activities and throws a Throwable; otherwise the call does nothing.
 */
package com.milatec.app.source

import android.util.Log
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitAction415<T>(private val thisActivity: MagicBaseActivity,
                       private val function: (T) -> Unit,
                       private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        if (commonX.currentActivity == thisActivity) {
        } else {
            Log.e("currentActivity", (commonX.currentActivity).toString())
            Log.e("thisActivity", (thisActivity).toString())
            throw  Throwable("当前界面已改变")
        }
    }

}
