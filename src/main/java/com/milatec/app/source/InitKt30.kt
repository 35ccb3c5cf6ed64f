/*
 * Handles a request error for a BaseActivity. It dismisses both progress indicators, posts
 * ActionStopRefresh rather than ActionHttpError, toasts the error and finally stops the fresh_main
 * spinner.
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

class InitKt30<T>(
    private val thisActivity: BaseActivity,
    private val function: (t: T) -> Unit?,
    private val failFunction: (e: Throwable) -> Unit?
) : Action1<Throwable> {

    override fun call(e: Throwable) {
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // This skips the screen-changed message thrown by InitKt299 and InitKt302. A null message
        // gets the generic network text.
        if (e.message != "当前界面已改变")
            ToastUtil.toast(e.message ?: "网络不顺畅，请稍后重试", thisActivity)
        (thisActivity.findViewById<View>(R.id.fresh_main) as? SwipeRefreshLayout)?.isRefreshing=false
    }
}
