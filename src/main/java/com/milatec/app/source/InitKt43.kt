/*
 * Handles a request error for a BaseActivity. It dismisses the progress view and closes the
 * activity dialog only if shouldShowProgressDialog is set. It then posts ActionStopRefresh, toasts
 * the error, stops any refresh spinner and finally passes the Throwable to errorFunction.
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

class InitKt43<T>(
    val thisActivity: BaseActivity,
    val function: (T) -> Unit,
    val failFunction: (Any?) -> Unit,
    val shouldShowProgressDialog: Boolean,
    val errorFunction: (Throwable) -> Unit
) : Action1<Throwable> {

    override fun call(e: Throwable) {
        ProgressView.dismissProgress()
        if (shouldShowProgressDialog) {
            thisActivity.dismissProgressDialog()
        }
        MagicBus.post(ActionStopRefresh())
        // The message InitKt427 throws on a screen change gets no toast; a null message falls back
        // to a fixed text.
        if (e.message != "\u5f53\u524d\u754c\u9762\u5df2\u6539\u53d8") {
            val s = e.message ?: "\u7f51\u7edc\u4e0d\u987a\u7545\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"
            ToastUtil.toast(s, thisActivity)
        }
        val layout = thisActivity.findViewById<View>(2131231254) as? SwipeRefreshLayout
        layout?.isRefreshing = false
        // Reached for every error, including that screen-change abort, after all UI cleanup.
        errorFunction(e)
    }
}
