package com.milatec.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt385<T>(private val thisActivity: MagicBaseActivity, private val function: (data: T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit) :
    Action1<ResponseWrapper<out T>> {

    override fun call(t: ResponseWrapper<out T>?) {
        // abort the chain once the requesting screen is no longer in front
        if (commonX.currentActivity != thisActivity) {
            // The error handlers compare against this exact text; changing it on one side makes
            // them toast it.
            throw Throwable("当前界面已改变")
        }
    }
}
