/*
 * Rx step that throws, without logging, to abort a response stream when commonX.currentActivity
 * differs from the bound activity; otherwise it returns and leaves the response as it is.
 */
package com.milatec.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class ActivityCheckResponseAction<T>(private val activity: MagicBaseActivity,
                                     private val function: (T?) -> Unit,
                                     private val isShowToast: Boolean,
                                     private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {

    override fun call(t: ResponseWrapper<T>) {
        // Abort the stream once the user has left this screen
        if (commonX.currentActivity != activity){
            // The error actions match on this message text.
            throw Throwable("当前界面已改变")
        }
    }

}
