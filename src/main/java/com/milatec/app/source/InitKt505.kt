/*
 * Checks each response before it is handled and throws when thisActivity is no longer the current
 * screen, so the stream can treat the stale response as an error.
 */
package com.milatec.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt505<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> { // T：订阅者需要用到的responseData
    override fun call(result: ResponseWrapper<out T>) {
        // 界面已切换时中断后续处理
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }


}
