/*
 * Handles a failed load-more request by posting an HTTP-error event and stopping the swipe-refresh
 * spinner, then optionally toasting the failure message.
 */
package com.milatec.app.ui.pdd.fragment

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class LoadMoreErrorHandler<T>(private val activity:MagicBaseActivity, private val isShowToast: Boolean, private val loadMore: LoadMoreAction):
    Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        (activity.findViewById<View>(R.id.activity_content_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        // Matches the text thrown by LoadMoreActivityCheck, so a response for a screen that is no
        // longer current gets no toast.
        if (t.message != "当前界面已改变") {
            // A throwable without a message falls back to a generic network-retry text.
            val msg = t.message ?: "网络不顺畅，请稍后重试"
            if (isShowToast) {
                ToastUtil.toast(msg,activity)
            }
        }
    }
}
