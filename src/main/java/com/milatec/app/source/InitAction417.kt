/*
 * Handles a stream error for a MagicBaseActivity. It posts an HTTP-error event, clears the swipe
 * spinner, dismisses both progress indicators and toasts the error text, without calling either
 * callback.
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

class InitAction417<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: () -> Unit) : Action1<Throwable> {

    override fun call(e: Throwable) {

        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipe) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // The message thrown by the guard actions when the activity is no longer current is not
        // toasted. A null message falls back to the default network text.
        if (e.message != "当前界面已改变") {
            val s = e.message ?: "网络不顺畅，请稍后重试";
            ToastUtil.toast(s, thisActivity)
        }
    }
}
