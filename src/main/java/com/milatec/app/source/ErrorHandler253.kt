/*
 * Handles a failed request as an Rx Action1<Throwable>. It posts ActionHttpError on MagicBus,
 * stops the refresh_swipe spinner when that view is a SwipeRefreshLayout, and dismisses both
 * progress indicators. It then toasts the error message, unless that message is the screen-change
 * one.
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

//处理错误回调
class ErrorHandler253<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        //侧滑栏刷新动画
        (thisActivity.findViewById<View>(R.id.refresh_swipe) as? SwipeRefreshLayout)?.isRefreshing = false
        //Dialog/ProgressView/
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // The cleanup above runs first, so an abort after a screen change still clears the
        // spinners; only the toast is skipped.
        if (e.message == "当前界面已改变") return
        // A null message falls back to the default text.
        ToastUtil.toast(e.message ?: "网络不顺畅，请稍后重试", thisActivity)
    }
}
