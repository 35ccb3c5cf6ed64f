/*
 * Handles a request error by posting ActionHttpError and stopping the swipe_refresh spinner. If
 * isShowToast is set, it also toasts the message, or a generic network-trouble text when the
 * message is null. Progress indicators are not dismissed here.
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

class ErrorHandlerWithFail<T>(private val activity: MagicBaseActivity, private val function: (T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        val swipeRefreshLayout: SwipeRefreshLayout? = activity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.isRefreshing = false
        }
        if (e.message != "当前界面已改变") {
            if (isShowToast)
                ToastUtil.toast(if (e.message == null) "网络不顺畅，请稍后重试" else e.message!!, activity)
        }
        // Runs for every error, including the guards' screen-changed one, and whether or not the
        // starting activity is still current.
        failFunction()
    }
}
