/*
 * Handles a failed request: posts ActionHttpError on MagicBus, stops the refresh spinner if the
 * layout has one, dismisses both progress indicators and toasts the error.
 */
package com.milatec.app.ui.activity

import android.app.Activity
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

//第一次接收——出错
internal class Commodity2InitViewFailureHandler<T>(
    private val thisActivity: MagicBaseActivity,
    private val commodityActivity: Commodity2Activity
) : Action1<Throwable> {
    //第一次接收——出错
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        ((thisActivity as Activity).findViewById<View>(R.id.refreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // The screen-changed message from the activity check gets no toast, because that screen is
        // no longer current.
        if (e.message != "当前界面已改变") {
            // A null message falls back to the generic network text.
            ToastUtil.toast((e.message?:"网络不顺畅，请稍后重试")!!, thisActivity)
        }
    }
}
