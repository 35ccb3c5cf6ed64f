/*
 * Handles a stream error by posting ActionHttpError, resetting the swipRefresh spinner, dismissing
 * the progress dialog and ProgressView, and toasting the message.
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

class InitKt106<T>(
    private val thisActivity: MagicBaseActivity,
        private val function: (t: T) -> Unit,
        private val failFunction: () -> Unit
) : Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        ((thisActivity as Activity).findViewById<View>(R.id.swipRefresh) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // The screen-changed marker produces no toast. A null message uses the generic network
        // text instead.
        if (t.message != "当前界面已改变")
            ToastUtil.toast(t.message ?: "网络不顺畅，请稍后重试", thisActivity)
    }
}
