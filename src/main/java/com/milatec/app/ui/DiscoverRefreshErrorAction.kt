/*
 * Handles a failed discover refresh by posting an HTTP-error event, stopping the swipe-refresh
 * spinner and both progress indicators, then toasting the error unless it came from the
 * current-activity check.
 */
package com.milatec.app.ui

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class DiscoverRefreshErrorAction<T> (
	private val thisActivity: MagicBaseActivity,
	private val refresh: DiscoverFragmentRefreshAction
):Action1<Throwable> {
	override fun call(t: Throwable) {
		MagicBus.post(ActionHttpError())

		(thisActivity.findViewById<View>(2131231254) as? SwipeRefreshLayout)?.isRefreshing = false
		ProgressView.dismissProgress()
		thisActivity.dismissProgressDialog()

		// This is the message thrown by DiscoverActivityCheckAction, so a refresh that fails
		// because the screen changed stays silent.
		if (t.message == "当前界面已改变")
			return
		// A null message falls back to the generic network text.
		ToastUtil.toast(t.message?:"网络不顺畅，请稍后重试", thisActivity)
		return
	}
}
