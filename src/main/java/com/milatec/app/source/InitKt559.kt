package com.milatec.app.source

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt559<T>(private val thisActivity:MagicBaseActivity,
                   private val function: (T) -> Unit,
                   private val isShowToast: Boolean,
                   private val failFunction: () -> Unit
): rx.functions.Action1<ResponseWrapper<out T>> {
    /**
     * Call the object as a function with the given arguments.
     *
     * @param t1 first argument
     */
    override fun call(t1: ResponseWrapper<out T>?) {
        // A null t1 is accepted, since only the screen check runs. The error callbacks recognise
        // this exact message.
        if (commonX.currentActivity!=thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
