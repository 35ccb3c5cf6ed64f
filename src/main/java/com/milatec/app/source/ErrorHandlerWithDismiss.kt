/*
 * Error callback for a request chain. It posts ActionHttpError, stops any swipeLayout refresh,
 * dismisses both progress indicators and then toasts the error.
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

class ErrorHandlerWithDismiss<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: () -> Unit) : Action1<Throwable> {

    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // The screen-changed message thrown by ActivityGuardAlt is not toasted. A null message
        // falls back to a fixed text, so s is non-null at the !!.
        if (e.message != "当前界面已改变") {
            val s = if (e.message == null) "网络不顺畅，请稍后重试" else e.message
            ToastUtil.toast(s!!, thisActivity)
        }
    }
}
