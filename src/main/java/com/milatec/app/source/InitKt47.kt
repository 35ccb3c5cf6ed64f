/*
 * Stops further handling of a response when the issuing screen is no longer the shared current
 * activity, by logging both activities and throwing; otherwise it returns without touching the
 * wrapper.
 */
package com.milatec.app.source

import android.util.Log
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * 发起请求的界面已不是当前界面时 抛出异常中断后续处理
 * */
class InitKt47<T>(private val thisActivity: MagicBaseActivity, private val function: (data: T?) -> Unit, private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            // The error handlers in this package match this exact text to skip their toast, so the
            // wording must not change.
            throw Throwable("当前界面已改变")
        }
    }
}
