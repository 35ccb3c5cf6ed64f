/*
 * Handles a failed request by posting ActionHttpError, stopping the swipe_refresh spinner, and
 * dismissing ProgressView and the activity's progress dialog. It then toasts the error without any
 * switch and finally runs failFunction.
 */
package com.milatec.app.source

import android.app.Activity
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class InitKt163<T>(
        private val thisActivity: MagicBaseActivity,
        private val function: (T) -> Unit,
        private val failFunction: () -> Unit
        ) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        ((thisActivity as Activity).findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.setRefreshing(false)
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()

        // The screen-changed throw from the response guards is not toasted, and a missing message
        // falls back to the generic network text.
        if (e.message != "当前界面已改变") {
            val string = e.message ?: "网络不顺畅，请稍后重试"
            ToastUtil.toast(string, thisActivity)
        }
        failFunction()
    }
}
