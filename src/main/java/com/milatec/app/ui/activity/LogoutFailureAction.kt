/*
 * Handles a failed logout request by clearing the loading state. It hides both progress
 * indicators, posts a stop-refresh action, toasts the error, and stops any swipe refresh on the
 * screen.
 */
package com.milatec.app.ui.activity

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class LogoutFailureAction<T>(
	private val thisActivity: BaseActivity,
	private val parent: LogoutConfirmAction
) : Action1<Throwable> {
	override fun call(e: Throwable) {
		ProgressView.dismissProgress()
		thisActivity.dismissProgressDialog()
		MagicBus.post(ActionStopRefresh())
		// An error with this one message gets no toast, and a null message falls back to a default
		// text.
		if (e.message != "当前界面已改变") {
			ToastUtil.toast(e.message ?: "网络不顺畅，请稍后重试", thisActivity)
		}

		(thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
	}
}
