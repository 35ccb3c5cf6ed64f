/*
 * Error handler for a request stream: it closes both progress indicators, broadcasts a
 * stop-refresh event, shows the error text and stops the page's pull-to-refresh spinner if the
 * layout has one.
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
 * 处理请求异常：关闭进度、停止刷新并提示错误信息
 */
class ErrorAction2<T>(
    private val thisActivity: BaseActivity,
    private val function: (data: T?) -> Unit,
    private val failFunction: (wrapper: ResponseWrapper<T>) -> Unit
) : Action1<Throwable> {
    override fun call(throwable: Throwable?) {
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // The activity-changed message thrown by ActivityCheckAction2 is not shown, and a null
        // throwable or null message falls back to the generic network text.
        if (throwable?.message != "当前界面已改变")
            ToastUtil.toast(throwable?.message ?: "网络不顺畅，请稍后重试", thisActivity)
        (thisActivity.findViewById<View>(R.id.refreshView) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
