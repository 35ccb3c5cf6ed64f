/*
 * Acts as the RxJava error callback for a request started from a BaseActivity and always clears
 * loading UI first: it hides both progress indicators, posts ActionStopRefresh on MagicBus, toasts
 * the error and stops the main_swip spinner when that view is a SwipeRefreshLayout.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class ErrorHandler<T>(
        private val thisActivity: BaseActivity,
        private val function: (data: T?) -> Unit,
        private val failFunction: (wrapper: ResponseWrapper<T>) -> Unit
) : Action1<Throwable> {

    override fun call(throwable: Throwable) {
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())

        // No toast is shown for the exact message the activity guards throw, because the
        // requesting screen is no longer in front; a null message is replaced by a fixed network
        // text.
        if (throwable.message != "当前界面已改变") {
            val msg = if (throwable.message == null) "网络不顺畅，请稍后重试" else throwable.message!!

            ToastUtil.toast(msg, thisActivity)
        }

        val ida = thisActivity.findViewById<View>(R.id.main_swip)

        if (ida is SwipeRefreshLayout) {
            ida.isRefreshing = false
        }
    }
}
