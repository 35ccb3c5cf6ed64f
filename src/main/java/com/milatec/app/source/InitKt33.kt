/*
 * Error handler for a BaseActivity request. It closes the progress view, posts a stop-refresh
 * event and dismisses the activity's progress dialog. It then toasts the message, or generic
 * network text, unless this is the screen-changed error. errorFunction receives the throwable
 * itself, and the page spinner is stopped last.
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

class InitKt33<T> (
    private val thisActivity: BaseActivity,
    private val isSearch: Boolean,
    private val function: (data: T?) -> Unit,
    private val failFunction: (data: Throwable?) -> Unit,
    private val errorFunction: (data: Throwable?) -> Unit
): Action1<Throwable> {
    override fun call(t: Throwable) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        if (t.message != "当前界面已改变") {
            ToastUtil.toast(if (t.message == null) {
                "网络不顺畅，请稍后重试"
            } else t.message!!, thisActivity)
        }
        // This is called even for the screen-changed error, so implementations receive every
        // throwable, including that one, and can tell them apart by message.
        errorFunction(t)
        // the page's pull-to-refresh layout, if it has one
        (thisActivity.findViewById<View>(2131231254) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
