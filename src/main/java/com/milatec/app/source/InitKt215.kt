/*
 * Checks that the BaseActivity it was built for is still commonX.currentActivity. If it is not, it
 * logs both activities and throws a Throwable carrying the screen-changed message, which InitKt211
 * and InitKt217 recognise and do not toast.
 */
package com.milatec.app.source

import android.util.Log
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class InitKt215 <T>(private val thisActivity: BaseActivity, private val function: (T?) -> Unit, private val failFunction: (ResponseWrapper<T>) -> Unit) : Action1<ResponseWrapper<T>> {

    override fun call(it: ResponseWrapper<T>) {

        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            throw Throwable("当前界面已改变")
        }
    }
}
