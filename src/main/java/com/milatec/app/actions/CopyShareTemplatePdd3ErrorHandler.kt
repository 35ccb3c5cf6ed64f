/*
 * Handles a Throwable from the request chain by tearing down all loading UI: the global progress
 * view, the activity's dialog, a bus stop-refresh event and any swipe-refresh spinner. It shows a
 * toast unless the error is the guard's screen-changed abort.
 */
package com.milatec.app.actions

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.CommandData

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class CopyShareTemplatePdd3ErrorHandler<T>(private val thisActivity: BaseActivity, private val functor:((CommandData)->Unit)) : Action1<Throwable> {
    override fun call(t: Throwable) {
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        if (t.message != "当前界面已改变") {
            // A Throwable with a null message falls back to the fixed network text.
            ToastUtil.toast(t.message ?: "网络不顺畅，请稍后重试",thisActivity)
        }
        // The is-check is false both when no view has this id and when that view is not a
        // SwipeRefreshLayout.
        if (thisActivity.findViewById<View>(R.id.mSwipeRefreshLayout) is SwipeRefreshLayout){
            thisActivity.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)?.isRefreshing = false
        }
    }
}
