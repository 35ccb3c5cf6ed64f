/*
 * Performs the same guard as ActivityCheckHandler96 but without logging. A wrapper that arrives
 * after the bound activity stopped being current raises a Throwable whose message the error
 * handlers recognise.
 */
package com.milatec.app.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

// 通用的页面防护处理器，用于检查当前页面是否与预期页面一致
class ActivityGuardHandler<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (T) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
