/*
 * Handles a failed request by posting an HTTP-error event, stopping any swipe-refresh spinner,
 * toasting the message if allowed, and finally calling failFunction. Unlike the other error
 * handlers, it does not dismiss progress dialogs.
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

class HttpErrorHandler444<T>(private val thisActivity: MagicBaseActivity, private val function: (T?) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit) : Action1<Throwable> {

    override fun call(t: Throwable) {

        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false

        if (t.message != "当前界面已改变") {
            val msg = if (t.message == null) {
                "网络不顺畅，请稍后重试"
            } else {
                t.message!!
            }
            // isShowToast lets the caller silence the toast; guard failures stay silent regardless
            // of it.
            if (isShowToast) {
                ToastUtil.toast(msg, thisActivity)
            }
        }

        // Runs for every error, including the screen-change guard's, once the toast decision is
        // made.
        failFunction()
    }
}
