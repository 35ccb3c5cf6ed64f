/*
 * Handles a request error for a BaseActivity. It dismisses ProgressView and, if requested, the
 * activity's dialog, then posts ActionStopRefresh. It toasts the message unless it is the
 * screen-changed text, stops the swipeLayout spinner and finally hands the throwable to
 * errorFunction.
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
 * 错误结果异常Action，统一处理：吐提示，修改动画状态
 */
class ErrorActionAlt<T>(private val thisActivity: BaseActivity, private val function: (T) -> Unit, private  val failFunction: (ResponseWrapper<T>) -> Unit, private val shouldShowProgressDialog: Boolean, private val errorFunction: (Throwable) -> Unit) : Action1<Throwable> {

    override fun call(throwable: Throwable) {
        ProgressView.dismissProgress()
        if (shouldShowProgressDialog) thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // A null message never equals the screen-changed text, so it is toasted as the default
        // network-trouble text.
        if (throwable.message!= "当前界面已改变"){
            val error = throwable.message ?: "网络不顺畅，请稍后重试"
            ToastUtil.toast(error,thisActivity)
        }
        (thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        // This runs last, so the callback sees the UI already reset; it runs even when the toast
        // was suppressed.
        errorFunction(throwable)
    }
}
