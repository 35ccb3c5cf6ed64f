/*
 * Guard step that throws a Throwable when the bound activity is no longer commonX.currentActivity
 * and does nothing otherwise.
 */
package com.milatec.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 *    Fails the response when the activity is no longer the current one.
 */
class InitKt481<T>(private val thisActivity: MagicBaseActivity,
                                private val function: (ResponseWrapper<T>) -> Unit,
                    private val isShowToast: Boolean,
                    private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>>{
    override fun call(wrapper: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity) {
            // The error handlers here compare against this exact message to skip their toast.
            throw Throwable("当前界面已改变")
        }
    }
}
