/*
 * Handles an error from the leader-status request. It posts ActionHttpError on MagicBus, stops the
 * ss_refresh spinner, and toasts the error text when toasts are enabled.
 */
package com.milatec.app.ui.pdd.activity

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

public class LeaderStatusErrorAction<T>(private val thisActivity: MagicBaseActivity, private val isShowToast: Boolean, private val target: View, private val this_: PddCommodityActivity) : Action1<Throwable> {
	public override fun call(e: Throwable?) {
		MagicBus.post(ActionHttpError())
		// The is check covers both a missing view and a view of another type, so the cast below
		// runs only on a real SwipeRefreshLayout.
		if (thisActivity.findViewById<View>(R.id.ss_refresh) is SwipeRefreshLayout) {
			(thisActivity.findViewById<View>(R.id.ss_refresh) as SwipeRefreshLayout).isRefreshing = false
		}
		// This message marks a changed screen, so no toast is shown.
		if (e!!.message == "当前界面已改变") {
			return
		}
		var error = e.message ?: "网络不顺畅，请稍后重试"
		if (isShowToast) {
			ToastUtil.toast(error, thisActivity)
		}
	}

}
