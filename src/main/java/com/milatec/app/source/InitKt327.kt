/*
 * Error handler matching InitKt326's four-callback shape. It closes the progress view and runs
 * errorFunction, then toasts the message, or generic network text when there is none, unless it is
 * the screen-changed error.
 */
package com.milatec.app.source

import com.example.lib_base.util.ToastUtil
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class InitKt327<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (data: T?) -> Unit,
    private val failFunction: () -> Unit,
    private val errorFunction: () -> Unit
): Action1<Throwable> {
    override fun call(t: Throwable) {
        ProgressView.dismissProgress()
        // This runs before the message check, so errorFunction also fires for the screen-changed
        // error.
        errorFunction()
        if (t.message != "当前界面已改变") {
            ToastUtil.toast(if (t.message == null) {
                "网络不顺畅，请稍后重试"
            } else t.message!!, thisActivity)
        }
    }
}
