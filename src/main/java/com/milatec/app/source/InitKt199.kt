/*
 * Handles an error from the request chain by broadcasting an HTTP error event, stopping the
 * swipe-refresh spinner and both progress dialogs, and then toasting the error.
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

class InitKt199<in T: Any?>(private val thisActivity: MagicBaseActivity, private val function: (T?) -> Unit, private val failFunction: () -> Unit) : Action1<Throwable> {

    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swiperefresh) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // A changed screen is not reported to the user
        if (e.message != "当前界面已改变")
            // The exception's message is shown unchanged, and a fixed fallback text is used when
            // the throwable carries no message.
            ToastUtil.toast(e.message ?: "网络不顺畅，请稍后重试", thisActivity)
    }
}
