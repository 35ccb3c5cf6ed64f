/*
 * Error handler for these requests: it posts an HTTP-error event, stops any swipe_refresh spinner
 * on thisActivity, closes both progress indicators, and then reports the error.
 */
package com.milatec.app.source

import android.app.Activity
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

/**
 * 请求出错：停止刷新、关闭进度框，并提示错误信息（界面已改变时不提示）
 */
class InitKt241<T>(val thisActivity: MagicBaseActivity, val function: (T) -> Unit, val failFunction: () -> Unit) : Action1<Throwable> {

    override fun call(t: Throwable) {

        MagicBus.post(ActionHttpError())
        ((thisActivity as Activity).findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // Errors carrying the screen-changed message from the guard classes are silent. Others
        // toast their message, or the fallback text if the message is null.
        if (t?.message == "当前界面已改变") {

        } else {

            val errorMsg = t?.message ?: "网络不顺畅，请稍后重试"
            ToastUtil.toast(errorMsg, thisActivity)
        }
    }
}
