/*
 * Lets a returned response pass only while commonX.currentActivity is still thisActivity.
 * Otherwise it throws a Throwable with the screen-change message, which the error handlers
 * recognise and do not toast.
 */
package com.milatec.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * (请求)处于返回回调时的过滤器
 */
class InitKt149<T>(private val thisActivity: MagicBaseActivity, private val function: (data: T) -> Unit, private val isShowToast:Boolean, private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        //如果当前界面未改变
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }



    }
}
