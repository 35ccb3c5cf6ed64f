package com.milatec.app.source

import android.util.Log
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

// Stops the chain once the user has left the activity that started the request.
class BaseActivityGuard<T>(private val activity: BaseActivity, private val function: (T) -> Unit, private val failFunction: (ResponseWrapper<out T>) -> Unit) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        // Error handlers match this exact message and skip their toast. Keep it in step with
        // ActivityGuard.
        if (commonX.currentActivity != activity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", activity.toString())
            throw Throwable("当前界面已改变")
        }

    }
}
