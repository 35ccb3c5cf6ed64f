/*
 * Handles a failed selection request. It posts an ActionHttpError on the bus, stops the swipe
 * indicator if the view still exists, and closes both progress UIs. It then toasts the error text,
 * or a fallback when the message is null.
 */
package com.milatec.app.ui

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError

import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class SelectionRefreshError(
        private val activity: MagicBaseActivity,
        private val refresh:SelectionRefresh) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (refresh.fragment.view?.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.run { isRefreshing = false }
        ProgressView.dismissProgress()
        activity.dismissProgressDialog()
        // The screen-changed error thrown by SelectionRefreshNext is matched by its exact text and
        // stays silent.
        if (e.message == "当前界面已改变")
        else
            activity.toast(e.message ?: "网络不顺畅，请稍后重试")
    }
}
