/*
 * Rx error callback that resets a screen's loading state after a failed request and, except for
 * the guard's screen-changed error, toasts the message.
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

class ErrorHandler<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (e: T?) -> Unit,
    private val failFunction: () -> Unit)
    : Action1<Throwable> {

    /**
     * The cleanup always runs first, and the swipe refresh is stopped only when the layout has a
     * SwipeRefreshLayout with id swiper.
     */
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swiper) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // The guard's "screen changed" error is not shown to the user
        if (t.message != "当前界面已改变")
            // A throwable with a null message shows a fixed fallback text instead.
            ToastUtil.toast(t.message ?: "网络不顺畅，请稍后重试", thisActivity)
    }

}
