/*
 * Cleans up the screen after a failed request: it dismisses both progress dialogs, stops the
 * refresh animation and any swipe-refresh spinner, then reports the error by toast. The one
 * exception is the screen-change guard's failure, which is not reported.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class ErrorHandler450<T>(private val thisActivity: BaseActivity, private val function: (T?) -> Unit, private val failFunction: (ResponseWrapper<out T>) -> Unit) : Action1<Throwable> {
    override fun call(t: Throwable) {
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        //取消播放动画
        MagicBus.post(ActionStopRefresh())

        // Skipped for the guard's own message, because that screen is no longer in front.
        if (t.message != "当前界面已改变") {
            // Uses a fixed network-trouble text when the throwable carries no message.
            val msg = if (t.message == null) {
                "网络不顺畅，请稍后重试"
            } else {
                t.message!!
            }
            ToastUtil.toast(msg, thisActivity)
        }

        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
