/*
 * Same screen guard as InitKt314 but for BaseActivity: a response arriving after
 * commonX.currentActivity moved away is logged and turned into a thrown Throwable, while a
 * response for the current screen passes untouched.
 */
package com.milatec.app.source

import android.util.Log
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class InitKt317<T>(private val thisActivity: BaseActivity, val function :  (T) -> Unit,
                            val failFunction: (Any?) -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>?) {
        // Abort the response when the requesting screen is no longer in front
        if (commonX.currentActivity != thisActivity){
            Log.e("currentActivity",commonX.currentActivity.toString())
            Log.e("thisActivity",thisActivity.toString())
            throw Throwable("当前界面已改变")
        }
    }
}
