/*
 * Error callback that, unlike ErrorHandlerWithDismiss, leaves the progress indicators alone. It
 * shows the toast only when isShowToast is true and calls failFunction on every error.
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

class ToastErrorHandler<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit) : Action1<Throwable> {

    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        // Screen-changed errors from ActivityGuardAlt are not toasted, but failFunction below
        // still runs for them.
        if (e.message != "当前界面已改变") {
            val s = if (e.message == null) "网络不顺畅，请稍后重试" else e.message
            if (isShowToast) ToastUtil.toast(s!!, thisActivity)
        }
        failFunction()
    }
}
