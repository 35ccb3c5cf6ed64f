/*
 * Like InitKt323, it throws the screen-changed error when the current activity is not the
 * requesting one, but without logging. A matching activity lets the response through with no
 * action.
 */
package com.milatec.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class InitKt328<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (data: T?) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
): Action1<ResponseWrapper<T?>> {
    override fun call(t: ResponseWrapper<T?>) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
