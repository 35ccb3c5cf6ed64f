/*
 * Error handler bound to a BaseActivity. It closes both progress indicators and posts a
 * stop-refresh event, not an HTTP-error one. It toasts the message unless it is the screen-changed
 * text, then stops this screen's swipe_refresh spinner.
 */
package com.milatec.app.source

import android.app.Activity
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

/**
 * 请求出错：关闭进度框、停止刷新，并提示错误信息（界面已改变时不提示）
 */
class InitKt24<T>(val thisActivity: BaseActivity, val function: (T) -> Unit, val failFunction: (T) -> Unit) : Action1<Throwable> {

    override fun call(t: Throwable) {
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // A null message falls back to the default text, and that fallback is always toasted.
        val errorMsg = t?.message ?: "网络不顺畅，请稍后重试"
        if (errorMsg != "当前界面已改变")
            ToastUtil.toast(errorMsg, thisActivity)

        /*当前页刷新停止*/
        ((thisActivity as Activity).findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
