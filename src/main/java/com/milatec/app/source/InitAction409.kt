/*
 * Acts as a guard step in a response stream: if the bound activity is no longer the current one,
 * it throws so the stream ends with that message.
 */
package com.milatec.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitAction409<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        if (commonX.currentActivity == thisActivity) {
        } else {
            throw  Throwable("当前界面已改变")
        }
    }
}
