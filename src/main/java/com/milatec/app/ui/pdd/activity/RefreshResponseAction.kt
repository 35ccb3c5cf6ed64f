/*
 * Handles the parsed product refresh response. A guest response sends the user to the login screen
 * with a logout action. A successful response replaces the same-items list and toggles its
 * section, then either shows the upgrade bar when there is no token or starts a leader-status
 * request. That request is handled by the LeaderStatus doOnNext, success and error actions. A
 * failed status only toasts its message. Every path except the guest one ends by posting
 * ActionStopRefresh and stopping the spinner.
 */
package com.milatec.app.ui.pdd.activity

import android.view.View
import android.widget.LinearLayout

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.data_transfer_object.LeaderStatusData
import com.milatec.app.data_transfer_object.ProductData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity

import org.jetbrains.anko.internals.AnkoInternals

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

public class RefreshResponseAction<T>(private val thisActivity: MagicBaseActivity, private val isShowToast: Boolean, private val target: View, private val this_: PddCommodityActivity) : Action1<ResponseWrapper<out T>> {
	public override fun call(wrapper: ResponseWrapper<out T>?) {
		if (wrapper!!.is_guest) {
			ToastUtil.toast(wrapper.message, thisActivity)
			// The current activity is stored in commonX.loginForwardActivity before the login
			// screen is started.
			commonX.loginForwardActivity = thisActivity
			AnkoInternals.internalStartActivity(thisActivity, LoginMainActivity::class.java, arrayOf("action" to "logout"))
			// HomeActivity stays open, and any other screen is closed behind the login screen.
			if (thisActivity !is HomeActivity) {
				thisActivity.finish()
			}
			// Returning here skips the refresh stop at the bottom.
			return
		}
		else {//已过登录态，需要判断，
			if (wrapper.status) {
				if (wrapper.data == null) {
					NLog.e("okhttp:data is null")
				}
				NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
				// If the user left this screen or data is null, the result is dropped, but the
				// spinner is still stopped below.
				if (commonX.currentActivity == thisActivity && wrapper.data != null) {//当前界面没变,再添加数据到listview上
					// The cast assumes data is ProductData whatever T is.
					var data = wrapper.data as ProductData
					// Clearing before adding replaces the list: three old items and two new ones
					// leave two.
					this_.list_same.clear()
					this_.list_same.addAll(data.items)
					this_.same_adapter?.notifyDataSetChanged()
					// An empty items list hides the ll_same section.
					if (data.items.isEmpty()) {
						target.findViewById<LinearLayout>(R.id.ll_same).visibility = View.GONE
					}
					else {
						target.findViewById<LinearLayout>(R.id.ll_same).visibility = View.VISIBLE
					}
					// An empty NetSource.token shows llUpgrade instead of asking for leader
					// status.
					if (NetSource.token.isEmpty()) {
						if (this_.llUpgrade != null) {
							this_.llUpgrade!!.visibility = View.VISIBLE
						}
					}
					else {
						// The subscription is kept in subscriptionList, and all three handlers get
						// this_ as the activity.
						this_.api.getLeaderStatus().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext(LeaderStatusDoOnNextAction<LeaderStatusData>(this_, true, target, this_)).subscribe(LeaderStatusSuccessAction<LeaderStatusData>(this_, true, target, this_), LeaderStatusErrorAction<LeaderStatusData>(this_, true, target, this_)).addInList(this_.subscriptionList
						)
					}
				}
			}
			else {
				if (isShowToast) {
					ToastUtil.toast(wrapper.message, thisActivity)
				}
				if (commonX.currentActivity == thisActivity) {//界面没变
				}
			}
		}
		// Both the bus event and the direct spinner reset run for the success and failure paths
		// alike.
		MagicBus.post(ActionStopRefresh())
		if (thisActivity.findViewById<View>(R.id.ss_refresh) is SwipeRefreshLayout) {
			(thisActivity.findViewById<View>(R.id.ss_refresh) as SwipeRefreshLayout).isRefreshing = false
		}
	}

}
