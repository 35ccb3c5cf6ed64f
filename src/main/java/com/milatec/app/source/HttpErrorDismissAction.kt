/*
 * Handles errors in the request chain. It posts ActionHttpError, stops the refresh spinner, and
 * closes both the ProgressView and the activity's progress dialog. It then toasts the message
 * unless it is the guard's screen-changed text. Unlike the other error actions, it takes no toast
 * flag and calls no failure callback.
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

class HttpErrorDismissAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (T) -> Unit,
    private val failFunction: () -> Unit
) : Action1<Throwable> {

    override fun call(t: Throwable) {

        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View?>(R.id.refreshlayout) as? SwipeRefreshLayout)?.isRefreshing =
            false
        ProgressView.dismissProgress()

        thisActivity.dismissProgressDialog()
        // The "screen changed" abort is silent; other errors are shown
        if (t.message != "当前界面已改变") {
            // Null messages get the fixed fallback text.
            val msg: String = if (t.message == null) "网络不顺畅，请稍后重试"
            else t.message!!
            ToastUtil.toast(msg, thisActivity)
        }
    }
}
