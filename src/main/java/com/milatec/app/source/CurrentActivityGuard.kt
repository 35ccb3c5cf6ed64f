package com.milatec.app.source

import android.util.Log
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class CurrentActivityGuard<T>(private val thisActivity: BaseActivity, private val isSearch: Boolean, private val function: (T) -> Unit, private val failFunction: (ResponseWrapper<T>) -> Unit) : Action1<ResponseWrapper<T>> {

    // Aborts the chain once the user has left the screen that started the request
    override fun call(wrapper: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", "" + commonX.currentActivity)
            Log.e("thisActivity", "" + thisActivity)
            // Error actions compare against this exact message to skip their toast, so changing it
            // here breaks that match.
            throw Throwable("当前界面已改变")
        }
    }
}
