package com.milatec.app.source

import android.util.Log
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class `InitKt$203`<T>(private val thisActivity: BaseActivity, private val function: (T?) -> Unit, private val failFunction: (ResponseWrapper<T>) -> Unit) : Action1<ResponseWrapper<T>> {

    override fun call(wrapper: ResponseWrapper<T>) {
            // Abort the chain once the user has left the screen that started the request
            if (commonX.currentActivity != thisActivity) {
                Log.e("currentActivity",commonX.currentActivity.toString())
                Log.e("thisActivity",thisActivity.toString())
                // Throwing sends the chain to its error action, which matches this exact text to
                // skip the toast. Both strings must stay identical.
                throw Throwable("当前界面已改变")
            }
    }
}
