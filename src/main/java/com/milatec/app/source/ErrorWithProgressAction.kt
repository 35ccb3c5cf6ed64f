/*
 * Handles a failed request for a BaseActivity: it closes the progress UI, stops refreshing, and
 * toasts the error text unless it is the guard's screen-changed message. It then hands the error
 * to errorFunction.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class ErrorWithProgressAction<T>(
    private val thisActivity: BaseActivity,
    private val function: (T) -> Unit,
    private val failFunction: (Throwable) -> Unit,
    private val shouldShowProgressDialog: Boolean,
    private val errorFunction: (Throwable) -> Unit
) : Action1<Throwable> {

    override fun call(e: Throwable) {
        ProgressView.dismissProgress()

        // Only the activity's own dialog depends on the flag; the shared ProgressView is dismissed
        // on every call.
        if (shouldShowProgressDialog) {
            thisActivity.dismissProgressDialog()
        }
        MagicBus.post(ActionStopRefresh())
        // Errors thrown by the ActivityGuardAction classes carry this message, so a screen the
        // user has left shows no toast.
        if (e.message != "当前界面已改变") {
            ToastUtil.toast(
                if (e.message == null) {
                    "网络不顺畅，请稍后重试"
                } else {
                    e.message!!
                }, thisActivity
            )
        }
        (thisActivity.findViewById<View>(R.id.refreshView) as? SwipeRefreshLayout)?.isRefreshing = false
        errorFunction.invoke(e)

    }
}
