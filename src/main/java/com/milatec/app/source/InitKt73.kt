/*
 * Handles a failed request for a BaseActivity. It dismisses the progress views, broadcasts a
 * stop-refresh event, shows the error text, resets the refresh spinner and finally invokes the
 * error callback with the throwable.
 */
package com.milatec.app.source

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class InitKt73<T> (private val thisActivity: BaseActivity, private val function: (T) -> Unit, private val failFunction: (t: T) -> Unit, private val shouldShowProgressDialog: Boolean, private val errorFunction: (t : Throwable) -> Unit) :
    Action1<Throwable> {
    override fun call(it: Throwable) {

        ProgressView.dismissProgress()
        if (shouldShowProgressDialog) {
            thisActivity.dismissProgressDialog()
        }
        MagicBus.post(ActionStopRefresh())

        // The current-activity check's marker message produces no toast. When a throwable has no
        // message, a fixed fallback text is shown instead.
        if (it.message != "当前界面已改变") {
            val s = it.message ?: "网络不顺畅，请稍后重试"
            ToastUtil.toast(s, thisActivity)
        }

        // A layout without this view yields null here, and the safe call then leaves it alone.
        val srl = thisActivity.findViewById<SwipeRefreshLayout>(R.id.srl)
        srl?.isRefreshing = false
        errorFunction.invoke(it)
    }
}
