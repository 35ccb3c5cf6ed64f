/*
 * Filters a returned response: it throws a Throwable carrying the screen-change message when
 * commonX.currentActivity is no longer thisActivity, so the error handler gets that message
 * instead.
 */
package com.milatec.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt143<T>(private val thisActivity: MagicBaseActivity, private val function: (data: T) -> Unit, private val isShowToast:Boolean, private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        //如果当前界面未改变
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
