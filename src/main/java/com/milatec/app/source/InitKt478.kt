/*
 * Checks that the issuing BaseActivity is still the shared current activity, and throws the
 * screen-changed Throwable if it is not, without logging either activity.
 */
package com.milatec.app.source

import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

/**
 * 发起请求的界面已不是当前界面时 抛出异常中断后续处理
 * */
class InitKt478<T>(private val thisActivity: BaseActivity, private val isSearch: Boolean, private val function: (data: T?) -> Unit, private val failFunction: (data: T?) -> Unit, private val errorFunction: (data: T?) -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity) {
            // This is the same text that the error handlers match so that they stay silent.
            throw Throwable("当前界面已改变")
        }
    }
}
