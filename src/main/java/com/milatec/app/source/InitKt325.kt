/*
 * Error handler for a request tied to an activity, built the same way as InitKt322. It broadcasts
 * an HTTP-error event, turns off the page's refresh spinner and dismisses both progress
 * indicators, then toasts. The screen-changed error is silenced, and a missing message falls back
 * to generic network text.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class InitKt325<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (data: T?) -> Unit,
    private val failFunction: () -> Unit
): Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        // the page's pull-to-refresh layout, if it has one
        (thisActivity.findViewById<View>(2131231254) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // Only the exact screen-changed message is silenced; every other error, including ones
        // with a null message, produces a toast.
        if (t.message != "当前界面已改变") {
            ToastUtil.toast(if (t.message == null) {
                "网络不顺畅，请稍后重试"
            } else t.message!!, thisActivity)
        }
    }
}
