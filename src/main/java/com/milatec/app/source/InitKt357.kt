/*
 * Error handler for an Rx request chain: for any Throwable it hides both progress indicators,
 * posts ActionStopRefresh on MagicBus, shows a toast and stops the swipe_refresh spinner if the
 * activity has one.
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

class InitKt357<T>(private val thisActivity:BaseActivity, private val isSearch:Boolean, private val function: ((t: T?) -> Unit), private val failFunction: ((t: ResponseWrapper<T?>) -> Unit)?) : Action1<Throwable> {
    override fun call(t: Throwable) {
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        // The screen-changed text is thrown by guard steps such as InitKt358 and is not shown to
        // the user. A null message falls back to a generic network-retry toast.
        if (t.message != "当前界面已改变") {
            ToastUtil.toast(if (t.message == null) "网络不顺畅，请稍后重试" else t.message!!, thisActivity)
        }
        thisActivity.findOptional<SwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing = false

    }
}
