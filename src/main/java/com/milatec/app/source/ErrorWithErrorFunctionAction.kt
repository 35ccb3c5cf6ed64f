/*
 * Error handler that does the same clean-up as ErrorAction2, closing progress, posting
 * stop-refresh and toasting the message. It then hands the throwable to the caller's errorFunction
 * before stopping the refresh spinner.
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

/**
 * 处理请求异常：关闭进度、停止刷新并提示错误信息，再回调errorFunction
 */
class ErrorWithErrorFunctionAction<T>(
    private val thisActivity: BaseActivity,
    private val isSearch: Boolean,
    private val function: (data: T?) -> Unit,
    private val failFunction: (wrapper: ResponseWrapper<T>) -> Unit,
    private val errorFunction: (throwable: Throwable?) -> Unit
) : Action1<Throwable> {
    override fun call(throwable: Throwable?) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        // The toast is skipped only for the exact activity-changed message, and a null message
        // shows the fallback network text.
        if (throwable?.message != "当前界面已改变") {
            ToastUtil.toast(throwable?.message ?: "网络不顺畅，请稍后重试", thisActivity)
        }
        // errorFunction runs even when the toast was skipped, and it receives null if the stream
        // passed none.
        errorFunction.invoke(throwable)
        (thisActivity.findViewById<View>(R.id.refreshView) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
