package com.milatec.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt556<T>(private val thisActivity:MagicBaseActivity,
                   private val function: (T) -> Unit,
                   private val isShowToast: Boolean,
                   private val failFunction: () -> Unit
): Action1<ResponseWrapper<out T>> {
    /**
     * Call the object as a function with the given arguments.
     *
     * @param t1 first argument
     */
    override fun call(t1: ResponseWrapper<out T>) {
        // Throwing stops handling of a response whose screen is no longer current. The error
        // callbacks recognise this exact message.
        if (commonX.currentActivity!=thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
