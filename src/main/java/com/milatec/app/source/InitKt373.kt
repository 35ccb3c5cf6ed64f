/*
 * Guard for MagicBaseActivity screens that throws when commonX.currentActivity differs from
 * thisActivity and otherwise leaves the response untouched. Its constructor matches InitKt374,
 * including isShowToast and the no-argument failFunction.
 */
package com.milatec.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

internal class InitKt373<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (T) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
) :
    Action1<ResponseWrapper<out T>> {

    override fun call(wra: ResponseWrapper<out T>) {
        // Abort delivery once the user has left the requesting screen
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
