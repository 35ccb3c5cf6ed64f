/*
 * Handles a failed request for one activity. It announces the error on the bus, then clears the
 * pull-to-refresh spinner and both progress indicators before deciding whether to show a toast.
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

class ErrorHandler95<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (T) -> Unit,
    private val failFunction: () -> Unit
) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // Guard failures carry this exact message and are dropped without a toast. A null message
        // falls back to the fixed default text.
        if (e.message != "当前界面已改变") {
            ToastUtil.toast(if (e.message == null) "网络不顺畅，请稍后重试" else e.message!!, thisActivity)
        }
    }
}
