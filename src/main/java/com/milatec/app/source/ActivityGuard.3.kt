package com.milatec.app.source

import android.util.Log
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

// Stops the chain once the user has left the activity that started the request.
class ActivityGuard<T>(private val activity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        // The error handlers match this exact message text and then show no toast, so keep the two
        // strings identical.
        if (commonX.currentActivity != activity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", activity.toString())
            throw Throwable("当前界面已改变")
        }

    }
}
