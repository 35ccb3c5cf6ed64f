package com.milatec.app.source

import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

/**
 * Checks, for each response, whether the requesting screen is still the current activity. This one
 * logs nothing.
 */
class ActivityChangedGuard451<T>(private val thisActivity: BaseActivity, private val isSearch: Boolean, private val function: (T?) -> Unit, private val failFunction: (ResponseWrapper<out T>) -> Unit, private val errorFunction: (T?) -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        // Abort the response when the requesting screen is no longer in front
        if (commonX.currentActivity != thisActivity) {
            // The error handlers match this exact text to suppress their toast.
            throw Throwable("当前界面已改变")
        }
    }
}
