/*
 * Handles an error from a response stream. It posts an HTTP-error event, stops the swipe-refresh
 * spinner and toasts the error if isShowToast is set. It then runs the fail callback, whatever the
 * error was.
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

class InitAction411<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit) : Action1<Throwable> {

    override fun call(e: Throwable) {

        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipe) as? SwipeRefreshLayout)?.isRefreshing = false
        // The message thrown by the guard actions when the activity is no longer current is not
        // toasted. A null message falls back to a default network text.
        if (e.message != "当前界面已改变") {
            val s = e.message ?: "网络不顺畅，请稍后重试";
            if (isShowToast) {
                ToastUtil.toast(s, thisActivity)
            }
        }
        failFunction()
    }
}
