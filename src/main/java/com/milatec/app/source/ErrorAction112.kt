/*
 * Handles a failed request: posts ActionHttpError on MagicBus, stops any swipeRefreshLayout
 * spinner, may toast the error message, then calls failFunction.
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

class ErrorAction112<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit) : Action1<Throwable> {

    override fun call(throwable: Throwable) {
        // 通知请求接口出错
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.setRefreshing(false)
        // 界面已改变时不提示
        if (throwable.message != "当前界面已改变") {
            // A null message falls back to the default network text; a non-null one is shown
            // unchanged.
            val msg = if (throwable.message == null) "网络不顺畅，请稍后重试" else throwable.message!!
            if (isShowToast) {
                ToastUtil.toast(msg, thisActivity)
            }
        }
        // Runs for every throwable, the screen-changed one included, and does not check
        // commonX.currentActivity.
        failFunction.invoke()
    }
}
