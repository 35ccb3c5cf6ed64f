package com.milatec.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class ActivityGuardToast<T>(private val thisActivity: MagicBaseActivity,
                       private val function: (T?) -> Unit, private val isShowToast: Boolean,
                       private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // Abort the chain once the user has left the screen that made the request
        if (commonX.currentActivity != thisActivity) {
            // The error handlers compare against this exact message to skip the toast; unlike the
            // other guards, nothing is logged first.
            throw  Throwable("当前界面已改变")
        }
    }
}
