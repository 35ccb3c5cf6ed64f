package com.milatec.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt517<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: Function1<T, Unit>,
    private val isShowToast: Boolean,
    private val failFunction: Function0<Unit>
) : Action1<ResponseWrapper<out T>> {

    // Aborts the chain when the requesting screen is no longer in front
    @Throws(Throwable::class)
    override fun call(it: ResponseWrapper<out T>) {

        if (commonX.currentActivity != thisActivity) {
            // The error handlers skip their toast only for this exact message; changing it here
            // makes them toast it.
            throw Throwable("当前界面已改变")
        }

    }
}
