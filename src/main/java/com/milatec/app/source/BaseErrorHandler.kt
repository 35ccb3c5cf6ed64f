/*
 * Handles a failed request for a BaseActivity by dismissing both the ProgressView and the
 * activity's progress dialog, then posting ActionStopRefresh on MagicBus. It then toasts the error
 * message, or a generic network-trouble text when the message is null. The screen-changed message
 * thrown by the activity guards produces no toast, so leaving a screen stays silent.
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

class BaseErrorHandler<T>(private val activity: BaseActivity, private val function: (T) -> Unit, private val failFunction: (ResponseWrapper<out T>) -> Unit) : Action1<Throwable> {
    override fun call(e: Throwable) {
        ProgressView.dismissProgress()
        activity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        if (e.message != "当前界面已改变") {
            ToastUtil.toast(if (e.message == null) "网络不顺畅，请稍后重试" else e.message!!, activity)
        }
        // The safe cast yields null when the layout has no swipe_refresh view, so screens without
        // pull-to-refresh skip this step.
        val swipeRefreshLayout: SwipeRefreshLayout? = activity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.isRefreshing = false
        }

    }
}
