package com.milatec.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class ActivityGuardFirst<T>(private val activity: MagicBaseActivity,
                            private val function: (T) -> Unit,
                            private val isShowToast: Boolean,
                            private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {
    /**
     * The wrapper is never read, so null passes; the thrown message must exactly match the string
     * the error handlers compare against.
     */
    override fun call(wrapper: ResponseWrapper<out T>?) {
        // Abort the chain once the screen that started the request is no longer in front
        if (commonX.currentActivity != activity) throw Throwable("当前界面已改变")
    }
}
