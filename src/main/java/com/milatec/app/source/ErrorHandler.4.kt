/*
 * Acts as the error callback for Rx requests made from a BaseActivity. It clears the loading
 * indicators (progress view, progress dialog, the ActionStopRefresh bus event and the
 * swipeRefreshLayout spinner, if that view exists) and then toasts the error.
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

class ErrorHandler<T>(private val thisActivity: BaseActivity,
                      private val function: (T?) -> Unit,
                      private val failFunction: (ResponseWrapper<T>) -> Unit) : Action1<Throwable> {
    override fun call(t: Throwable) {
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // The activity guards throw this exact text, so the toast is skipped when the user has
        // already left the screen. A null message falls back to the generic network text.
        if (t.message != "当前界面已改变") {
            ToastUtil.toast(t.message ?: "网络不顺畅，请稍后重试", thisActivity)
        }
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)
                ?.isRefreshing = false
    }
}
