/*
 * Handles a failed request for a MagicBaseActivity by posting an HTTP error event, then stopping
 * the refresh spinner and both progress displays, and finally toasting the error.
 */
package com.milatec.app.source

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.milatec.app.actions.ActionHttpError

import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class InitKt76<T> (private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: () -> Unit) :
        Action1<Throwable> {
    override fun call(it: Throwable) {

        MagicBus.post(ActionHttpError())
        val srl = thisActivity.findViewById<SwipeRefreshLayout>(2131231251)
        srl?.isRefreshing = false
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()

        // The current-activity check's marker message stays silent, and a null message falls back
        // to a fixed text.
        if (it.message != "当前界面已改变") {
            val s = it.message ?: "网络不顺畅，请稍后重试"
            thisActivity.toast(s)
        }
    }
}
