/*
 * Handles one leader-status response in three cases: guest, success status, or failed status. Only
 * the success case changes this_, and only while thisActivity is still the current activity. Both
 * non-guest cases then post ActionStopRefresh and turn off the ss_refresh spinner when that view
 * is a SwipeRefreshLayout.
 */
package com.milatec.app.ui.pdd.activity

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.data_transfer_object.LeaderStatusData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity

import org.jetbrains.anko.internals.AnkoInternals

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Handles the leader-status response of the PDD commodity screen: stores the upgrade link on this_
 * and shows the upgrade row only when show_team_upgrade is set.
 */
public class LeaderStatusSuccessAction<T>(private val thisActivity: MagicBaseActivity, private val isShowToast: Boolean, private val target: View, private val this_: PddCommodityActivity) : Action1<ResponseWrapper<out T>> {
	/**
	 * wrapper!! throws a NullPointerException on a null response, so the branches below always see
	 * a non-null wrapper.
	 */
	public override fun call(wrapper: ResponseWrapper<out T>?) {
		// A guest goes to login; the early return leaves the spinner as it is.
		if (wrapper!!.is_guest) {
			ToastUtil.toast(wrapper.message, thisActivity)
			commonX.loginForwardActivity = thisActivity
			AnkoInternals.internalStartActivity(thisActivity, LoginMainActivity::class.java, arrayOf("action" to "logout"))
			if (thisActivity !is HomeActivity) {
				thisActivity.finish()
			}
			return
		}
		if (wrapper.status) {
			if (wrapper.data == null) {
				NLog.e("okhttp:data is null")
			}
			NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
			if (commonX.currentActivity == thisActivity && wrapper.data != null) {
				// The Kotlin cast is checked at runtime, so data of any other type throws
				// ClassCastException here.
				val data = wrapper.data as LeaderStatusData
				this_.upgradeUrl = data.team_upgrade_url
				// llUpgrade is nullable; without that row, only upgradeUrl is updated.
				this_.llUpgrade?.visibility = if (data.show_team_upgrade) View.VISIBLE else View.GONE
			}
		}
		else {
			// A failed status shows a toast only when isShowToast is set, but the spinner still
			// stops below.
			if (isShowToast) {
				ToastUtil.toast(wrapper.message, thisActivity)
			}
		}
		MagicBus.post(ActionStopRefresh())
		(thisActivity.findViewById<View>(R.id.ss_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
	}

}
