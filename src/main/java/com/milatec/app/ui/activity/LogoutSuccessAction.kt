/*
 * Handles the logout response in three cases, checked in order. A guest response sends the user to
 * login, a true status clears the stored user data and token and opens login, and anything else
 * may toast the server message. The last two then clear the loading state.
 */
package com.milatec.app.ui.activity

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.jpush.android.api.JPushInterface

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionLogout
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.FastPurchaseListData
import com.milatec.app.data_transfer_object.MeData
import com.milatec.app.data_transfer_object.UserProfileData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class LogoutSuccessAction<T>(
	private val thisActivity: BaseActivity,
	private val parent: LogoutConfirmAction
) : Action1<ResponseWrapper<T>> {
	override fun call(wrapper: ResponseWrapper<T>) {
		when {
			// Guest is checked first, so a guest response with a true status still lands here, and
			// its return skips the cleanup at the end.
			wrapper.is_guest -> {
				ToastUtil.toast(wrapper.message, thisActivity)
				commonX.loginForwardActivity = thisActivity
				thisActivity.startActivity<LoginMainActivity>()
				// HomeActivity stays open under the login screen, while any other screen is
				// closed.
				if (thisActivity !is HomeActivity) {
					thisActivity.finish()
				}
				return
			}
			wrapper.status -> {
				val data = wrapper.data
				// A null data is only logged, and logout goes on anyway.
				if (data == null) {
					NLog.e("okhttp:data is null")
				}
				NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
				// If another activity is now current, nothing is cleared and login is not opened.
				if (commonX.currentActivity == thisActivity) {//用户在等待上一个界面数据加载过程中退出当前界面
					// parent.parent.parent is the LogoutClickAction, whose SettingActivity is used
					// here.
					commonX.loginForwardActivity = parent.parent.parent.activity as MagicBaseActivity
					state.userProfileData = UserProfileData()
					state.meData = MeData()
					NetSource.token = ""
					state.collectProducts = FastPurchaseListData()
					JPushInterface.cleanTags(parent.parent.parent.activity, 0)
					parent.parent.parent.activity.startActivity<LoginMainActivity>()
					// Every open screen but the login one finishes (BaseActivity.onSignalReceiver).
					MagicBus.post(ActionLogout())
				}
			}
			else -> {
				// no_toast silences one toast and is then reset.
				if ((thisActivity is SuperSearchActivity && state.isSearch) || thisActivity.no_toast) {
					thisActivity.no_toast = false
				} else {
					ToastUtil.toast(wrapper.message, thisActivity)
				}
				if (commonX.currentActivity == thisActivity) {//用户在等待上一个界面数据加载过程中退出当前界面

				}
			}
		}
		ProgressView.dismissProgress()
		MagicBus.post(ActionStopRefresh())
		thisActivity.dismissProgressDialog()

		(thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
	}
}
