/*
 * Throws the screen-changed Throwable when commonX.currentActivity is not thisActivity, and
 * otherwise lets the response pass untouched. The Throwable handlers here compare against that
 * text to skip their toast.
 */
package com.milatec.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitAction382<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {

    override fun call(t: ResponseWrapper<T>) {
        t.apply {
            if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
        }
    }
}
