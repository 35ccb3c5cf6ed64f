package com.milatec.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class ActivityCheckAction<T>(private val activity: MagicBaseActivity,
                             private val function: (T?) -> Unit,
                             private val isShowToast: Boolean,
                             private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {

    override fun call(t: ResponseWrapper<T>) {
        // Abort the stream once the user has left this screen
        if (commonX.currentActivity != activity) {
            // The error handlers skip their toast by matching this exact text, so change them
            // together.
            throw Throwable("当前界面已改变")
        }
    }

}
