/*
 * Handles a failed request by posting ActionHttpError, stopping the rvRefreshList refresh and
 * dismissing both ProgressView and the activity's progress dialog. It then toasts the error unless
 * its message is the screen-changed text thrown by the screen-check callbacks, so aborted requests
 * close their indicators silently.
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

class InitCallback128<T : Any>(private var thisActivity: MagicBaseActivity,
                               private var function: (T) -> Unit,
                               private var failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.rvRefreshList) as? SwipeRefreshLayout)?.isRefreshing = false
        // Both dismiss calls run before the message check, so indicators are cleared even for
        // silent aborts.
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // A request dropped because the screen changed is not reported to the user
        if (t.message ?: "网络不顺畅，请稍后重试" != "当前界面已改变") {
            // A null message falls back to the default text, so a missing message still yields a
            // toast.
            val message: String = t.message ?: "网络不顺畅，请稍后重试"
            ToastUtil.toast(message, thisActivity)
        }
    }
}
