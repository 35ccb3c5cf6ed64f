/*
 * Error handler whose dismissal of the activity's progress dialog depends on a flag, so callers
 * that never opened that dialog can leave it alone. It toasts the message, clears the refresh
 * spinner and finally calls errorFunction.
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
 * 处理请求异常：按需关闭进度框、停止刷新并提示错误信息，最后回调errorFunction
 */
class ErrorWithOptionalProgressAction<T>(
    private val thisActivity: BaseActivity,
    private val function: (data: T?) -> Unit,
    private val failFunction: (wrapper: ResponseWrapper<T>) -> Unit,
    private val shouldShowProgressDialog: Boolean,
    private val errorFunction: (throwable: Throwable?) -> Unit
) : Action1<Throwable> {
    override fun call(throwable: Throwable?) {
        ProgressView.dismissProgress()
        // ProgressView is still dismissed unconditionally above, and only the activity's own
        // dialog depends on shouldShowProgressDialog.
        if (shouldShowProgressDialog)
            thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        if (throwable?.message != "当前界面已改变") {
            ToastUtil.toast(throwable?.message ?: "网络不顺畅，请稍后重试", thisActivity)
        }
        (thisActivity.findViewById<View>(R.id.refreshView) as? SwipeRefreshLayout)?.isRefreshing = false
        // Called last, after all UI reset, so the callback sees the page already out of its
        // loading state.
        errorFunction.invoke(throwable)
    }
}
