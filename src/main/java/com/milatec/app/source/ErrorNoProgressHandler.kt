/*
 * Error handler that posts the failure on the bus and stops the pull-to-refresh spinner but leaves
 * progress dialogs untouched. It then runs the failure callback in every case.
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

class ErrorNoProgressHandler<T>(
        private val thisActivity: MagicBaseActivity,
        private val function: (T) -> Unit,
        private val isShowToast: Boolean,
        private val failFunction: () -> Unit
) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        // Guard failures are never toasted. Other errors are toasted only when isShowToast is
        // true.
        if (e.message != "当前界面已改变") {
            if (isShowToast) {
                ToastUtil.toast(if (e.message == null) "网络不顺畅，请稍后重试" else e.message!!, thisActivity)
            }
        }
        // This runs even for guard failures and without checking the current activity, unlike the
        // response handlers.
        failFunction()
    }
}
