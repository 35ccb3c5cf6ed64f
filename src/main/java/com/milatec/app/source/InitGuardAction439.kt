package com.milatec.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitGuardAction439<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (T) -> Unit,
    private val isShowToast:Boolean,
    private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(it: ResponseWrapper<T>) {
        // Abort the chain once the user has left the screen that issued the request
        if (commonX.currentActivity != thisActivity) {
            // Keep this text identical to the error actions' check, or a stale screen gets a
            // toast.
            throw Throwable("当前界面已改变")
        }
    }
}
