/*
 * Error handler for BaseActivity screens. It dismisses both progress indicators, posts
 * ActionStopRefresh, toasts the error and stops the swipe_refresh spinner.
 */
package com.milatec.app.source

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity

import org.jetbrains.anko.findOptional

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class InitKt366<T>(private val thisActivity:BaseActivity, private val function: ((t: T?) -> Unit)?, private val failFunction: ((t: ResponseWrapper<T?>) -> Unit)?) : Action1<Throwable> {
    override fun call(t: Throwable) {
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // A Throwable carrying the screen-changed text from a guard step such as InitKt364
        // produces no toast. One with no message shows the generic network-retry text.
        if (t.message != "当前界面已改变") {
            ToastUtil.toast(if (t.message == null) "网络不顺畅，请稍后重试" else t.message!!, thisActivity)
        }
        thisActivity.findOptional<SwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing = false
    }
}
