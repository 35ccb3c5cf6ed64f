/*
 * Guards each response. When thisActivity is not commonX.currentActivity, it logs both activities
 * and throws, so the stale response is not handled further.
 */
package com.milatec.app.source

import android.util.Log
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt508<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> { // T：订阅者需要用到的responseData
    override fun call(result: ResponseWrapper<out T>) {
        // 界面已切换时中断后续处理
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            // This message is the text that the error handlers compare against to suppress their
            // toast.
            throw Throwable("当前界面已改变")
        }
    }

}
