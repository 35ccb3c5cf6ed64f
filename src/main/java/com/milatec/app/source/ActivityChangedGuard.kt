package com.milatec.app.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class ActivityChangedGuard<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (T) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>> {

    override fun call(t: ResponseWrapper<T>) {
        // Abort the response chain once the user has left the requesting screen
        if (commonX.currentActivity != thisActivity) {
            // The error actions compare against this exact message to stay silent, so keep both
            // texts identical.
            throw Throwable("当前界面已改变")
        }
    }

}
