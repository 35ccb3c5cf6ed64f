/*
 * Handles an error from the request chain of a MagicBaseActivity: it posts ActionHttpError, stops
 * the swipe refresh indicator and dismisses both progress views before anything else, then toasts
 * the error message, or a fixed fallback text when the message is null.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class InitKt307<T>(
        val thisActivity: MagicBaseActivity,
        val function: (T) -> Any?,
        val failFunction: () -> Any?)
    : Action1<Throwable> {

    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        val view = thisActivity.findViewById<View>(2131231254)
        val layout = view as? SwipeRefreshLayout
        layout?.isRefreshing = false
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // The "screen changed" abort is silent
        if (e.message != "\u5f53\u524d\u754c\u9762\u5df2\u6539\u53d8") {
            // Any other Throwable lands here; the compared literal must equal the one thrown by
            // InitKt305, or an abandoned screen would toast it.
            val s = if (e.message == null) {
                "\u7f51\u7edc\u4e0d\u987a\u7545\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"
            } else {
                e.message!!
            }
            ToastUtil.toast(s, thisActivity)
        }
    }
}
