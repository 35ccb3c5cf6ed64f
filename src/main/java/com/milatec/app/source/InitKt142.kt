/*
 * Handles errors for the same kind of subscription. It posts ActionHttpError, stops the
 * layout_refresh spinner, dismisses both progress indicators and may show a toast.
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

class InitKt142<T>(private val thisActivity: MagicBaseActivity, private val function: (data: T) -> Unit, private val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.layout_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // The message thrown by the screen-change filters is not toasted; any other error shows
        // its own message, or fallback text when the message is null.
        if (e.message != "当前界面已改变") {
            ToastUtil.toast(e.message ?: "网络不顺畅，请稍后重试", thisActivity)
        }
    }
}
