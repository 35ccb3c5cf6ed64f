/*
 * Rejects a response once the global current activity differs from thisActivity, throwing the
 * screen-changed text that the Throwable handlers here recognize and do not toast.
 */
package com.milatec.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitAction376<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        t.apply {
            if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
        }
    }
}
