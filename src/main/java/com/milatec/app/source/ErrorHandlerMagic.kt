/*
 * Acts as the error callback for MagicBaseActivity requests. Unlike ErrorHandler, it posts
 * ActionHttpError instead of ActionStopRefresh and stops the swipe spinner before dismissing the
 * progress views.
 */
package com.milatec.app.source

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.view.View
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class ErrorHandlerMagic<T>(private val thisActivity: MagicBaseActivity,
                      private val function: (T?) -> Unit,
                      private val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)
                ?.isRefreshing = false
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // An error carrying the guard's screen-changed text gets no toast. Any other error toasts
        // its message, or the generic network text when the message is null.
        if (t.message != "当前界面已改变") {
            ToastUtil.toast(t.message ?: "网络不顺畅，请稍后重试", thisActivity)
        }
    }
}
