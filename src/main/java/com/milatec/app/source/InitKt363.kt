/*
 * Error handler that signals ActionHttpError on MagicBus, turns off the swipe_refresh spinner if
 * present, dismisses the progress dialog and toasts the failure.
 */
package com.milatec.app.source

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError

import org.jetbrains.anko.findOptional

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class InitKt363<T>(private val thisActivity:MagicBaseActivity, private val function: ((t: T?) -> Unit)?) : Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        thisActivity.findOptional<SwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
        // A Throwable carrying the screen-changed text produces no toast. One with no message
        // shows the generic network-retry text.
        if (t.message != "当前界面已改变") {
            ToastUtil.toast(if (t.message == null) "网络不顺畅，请稍后重试" else t.message!!, thisActivity)
        }
    }
}
