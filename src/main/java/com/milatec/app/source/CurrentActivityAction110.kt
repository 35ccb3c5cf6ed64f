/*
 * Throws while any other screen is current, so the rest of the chain for this response is skipped;
 * call does nothing while thisActivity is still commonX.currentActivity.
 */
package com.milatec.app.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class CurrentActivityAction110<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {

    override fun call(responseWrapper: ResponseWrapper<out T>) {
        // 界面已切换时抛出，交由错误处理
        if (commonX.currentActivity != thisActivity) {
            // The ErrorAction classes match this message and show no toast for it.
            throw Throwable("当前界面已改变")
        }
    }
}
