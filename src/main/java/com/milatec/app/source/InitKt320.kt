/*
 * Guards a ResponseWrapper against a screen change: if commonX.currentActivity is no longer the
 * MagicBaseActivity captured at construction, both are logged and a Throwable is thrown; otherwise
 * the response passes with nothing done.
 */
package com.milatec.app.source

import android.util.Log
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt320<T>(private val thisActivity: MagicBaseActivity, val function :  (T) -> Unit,
                            val failFunction: () -> Unit) :
    Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>?) {
        // Abort the response when the requesting screen is no longer in front
        if (commonX.currentActivity != thisActivity){
            Log.e("currentActivity",commonX.currentActivity.toString())
            Log.e("thisActivity",thisActivity.toString())
            throw Throwable("当前界面已改变")
        }
    }
}
