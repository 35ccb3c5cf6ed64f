/*
 * Reacts to a failed request: posts ActionHttpError on MagicBus, resets any pull-to-refresh
 * spinner, dismisses both progress indicators and toasts the error text.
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

class InitKt429<T>(
    val thisActivity: MagicBaseActivity,
    val function: (T) -> Unit,
    val failFunction: () -> Unit
) : Action1<Throwable> {

    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        // The safe cast gives null when the view is missing or of another type, so the spinner
        // reset does nothing there.
        val layout = thisActivity.findViewById<View>(2131231254) as? SwipeRefreshLayout
        layout?.isRefreshing = false
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // The message thrown by the InitKt430 screen-change guard is not toasted; a null message
        // falls back to a fixed text.
        if (e.message != "\u5f53\u524d\u754c\u9762\u5df2\u6539\u53d8") {
            val s = e.message ?: "\u7f51\u7edc\u4e0d\u987a\u7545\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"
            ToastUtil.toast(s, thisActivity)
        }
    }
}
