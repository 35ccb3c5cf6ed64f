/*
 * Uses the same check as the other returned-response filters: it throws the screen-change
 * Throwable when commonX.currentActivity differs from thisActivity and otherwise lets the response
 * through unchanged.
 */
package com.milatec.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * (请求)处于返回回调时的过滤器
 */
class InitKt146<T>(private val thisActivity: MagicBaseActivity, private val function: (data: T) -> Unit, private val isShowToast:Boolean, private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        //如果当前界面未改变
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }



    }
}
