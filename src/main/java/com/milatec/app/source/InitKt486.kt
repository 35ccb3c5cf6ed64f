/*
 * Error handler that posts ActionHttpError, stops the swipe refresh, dismisses both progress
 * indicators and then toasts. It calls none of its callbacks.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

/**
 *    Request error: hides the progress and shows the message unless the screen has changed.
 */
class InitKt486<T>(
        private val thisActivity: MagicBaseActivity,
        private val function: (T) -> Unit,
        private val failFunction: () -> Unit
) : Action1<Throwable>{
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.setRefreshing(false)
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // The toast is skipped for the screen-changed error thrown by InitKt481 or InitKt484. A
        // Throwable with a null message gets a fixed fallback text.
        if (e.message != "当前界面已改变") {
           ToastUtil.toast(e.message ?: "网络不顺畅，请稍后重试", thisActivity)
        }
    }
}
