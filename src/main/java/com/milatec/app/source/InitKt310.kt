/*
 * Handles an error from a BaseActivity request chain: it dismisses both progress views and posts
 * ActionStopRefresh before looking at the error, so this cleanup also happens for the silent
 * abort. Any other error is toasted with its message, or with a fixed fallback text when the
 * message is null.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class InitKt310<T>(
        val thisActivity: BaseActivity,
        val function: (T?) -> Any?,
        val failFunction: (ResponseWrapper<out T>) -> Any?)
    : Action1<Throwable> {

    override fun call(e: Throwable) {
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // The "screen changed" abort is silent
        if (e.message != "\u5f53\u524d\u754c\u9762\u5df2\u6539\u53d8") {
            val s = if (e.message == null) {
                "\u7f51\u7edc\u4e0d\u987a\u7545\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"
            } else {
                e.message!!
            }
            ToastUtil.toast(s, thisActivity)
        }
        // Sits outside the message check, so the refresh indicator is cleared for the abort as
        // well.
        val view = thisActivity.findViewById<View>(2131231254)
        val layout = view as? SwipeRefreshLayout
        layout?.isRefreshing = false
    }
}
