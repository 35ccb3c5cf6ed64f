/*
 * Error callback for a refresh subscription: it posts ActionHttpError, stops the swipeRefresh
 * spinner if that view is a SwipeRefreshLayout, and toasts the error when isShowToast is set.
 */
package com.milatec.app.ui.activity

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError

import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

internal class RefreshErrorAction<T>(private val thisActivity: MagicBaseActivity, private val isShowToast: Boolean, private val outer: RefreshHandler) : Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())

        val swipeRef =thisActivity.findViewById<View>(R.id.swipeRefresh)
        (swipeRef as? SwipeRefreshLayout)?.isRefreshing = false

        // The screen guards throw exactly this message, so a request that outlived its screen ends
        // without a toast; a null message falls back to a generic network notice.
        if (t.message != "当前界面已改变") {
            val msg = t.message?:"网络不顺畅，请稍后重试"
            if (isShowToast) thisActivity.toast(msg)//弹出错误信息
        }
    }
}
