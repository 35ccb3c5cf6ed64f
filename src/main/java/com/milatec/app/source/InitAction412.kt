/*
 * Stops a response stream with a Throwable when the bound activity is not the current one, after
 * logging both activities. When it is the current one, the call returns without any further
 * effect.
 */
package com.milatec.app.source

import android.util.Log
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class InitAction412<T>(private val thisActivity: BaseActivity,
                       private val function: (T) -> Unit,
                       private val failFunction: (wrapper: ResponseWrapper<T>) -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        if (commonX.currentActivity == thisActivity) {
        } else {
            Log.e("currentActivity", (commonX.currentActivity).toString())
            Log.e("thisActivity", (thisActivity).toString())
            throw  Throwable("当前界面已改变")
        }
    }

}
