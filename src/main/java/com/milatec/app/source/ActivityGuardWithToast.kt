/*
 * Checks that the activity which started a request is still the current one, and otherwise throws
 * a Throwable carrying the screen-changed message so the stream's error handler receives it.
 */
package com.milatec.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class ActivityGuardWithToast<T>(private val activity: MagicBaseActivity, private val function: (T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        if (commonX.currentActivity != activity)
            throw Throwable("当前界面已改变")
    }
}
