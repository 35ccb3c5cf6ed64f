package com.milatec.app.source

import android.util.Log
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class ActivityGuard<T>(private val thisActivity: BaseActivity,
                       private val function: (T?) -> Unit,
                       private val failFunction: (ResponseWrapper<T>) -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // Abort the chain once the user has left the screen that made the request
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            // ErrorHandler matches this exact text to suppress its toast, so this message and that
            // check must change together.
            throw  Throwable("当前界面已改变")
        }
    }
}
