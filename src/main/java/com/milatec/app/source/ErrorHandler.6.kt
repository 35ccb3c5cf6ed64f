/*
 * Handles a request error for any MagicBaseActivity by posting ActionHttpError on MagicBus,
 * stopping the swipe_refresh spinner when one exists, and dismissing both progress indicators.
 * Neither the success callback nor the failure callback is invoked.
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

class ErrorHandler<T>(private val activity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        val swipeRefreshLayout: SwipeRefreshLayout? = activity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.isRefreshing = false
        }
        ProgressView.dismissProgress()
        activity.dismissProgressDialog()
        // The guards' screen-changed error shows no toast. Any other error toasts its message, and
        // a null message falls back to a generic network-trouble text.
        if (e.message != "当前界面已改变")
            ToastUtil.toast(if (e.message == null) "网络不顺畅，请稍后重试" else e.message!!, activity)
    }
}
