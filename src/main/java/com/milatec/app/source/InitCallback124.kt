/*
 * Handles a failed request: it posts an ActionHttpError on MagicBus and stops the refresh spinner
 * when rvRefreshList is a SwipeRefreshLayout. It then toasts the error when isShowToast is set,
 * unless the message is the screen-changed text thrown by the screen-check callbacks, and always
 * ends by running failFunction.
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

class InitCallback124<T : Any>(private var thisActivity: MagicBaseActivity,
                               private var function: (T) -> Unit,
                               private val isShowToast: Boolean,
                               private var failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(t: Throwable) {
        // Posted before the message check, so listeners hear of every error, including
        // screen-changed aborts.
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.rvRefreshList) as? SwipeRefreshLayout)?.isRefreshing = false
        // A request dropped because the screen changed is not reported to the user
        if (t.message ?: "网络不顺畅，请稍后重试" != "当前界面已改变") {
            // A null message becomes the fixed default text, the same fallback the check above
            // uses.
            val message: String = t.message ?: "网络不顺畅，请稍后重试"
            if (isShowToast) {
                ToastUtil.toast(message, thisActivity)
            }
        }
        // Runs whether or not a toast was shown.
        failFunction()
    }
}
