/*
 * Lets the user change the bound phone number in two steps: request a verification code for the
 * typed number, then send the number and code together. Both click handlers run the same Rx chain:
 * show a progress dialog, call the API on an IO thread, handle the result on the main thread, and
 * fail early if another screen has become current. The result then splits into guest, success or
 * failure branches. A successful code request starts a 60-second countdown kept in countDown,
 * which onDestroy cancels, and each subscription is added to subscriptionList.
 */
package com.milatec.app.ui.activity

import android.os.CountDownTimer
import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.base.countDown
import com.milatec.app.source.APIs
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import kotlinx.android.synthetic.main.activity_phone.*
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.errorShakeAnimation
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.onSingleClick

class PhoneActivity(override var content_layout_id:Int = R.layout.activity_phone) : BaseActivity() {
	
	override fun initEvent() {
		super.initEvent()
		
		image_back.onSingleClick {
			finish()
		}
		
		button_code.onSingleClick {
			// a running countdown shows seconds on the button
			if(button_code.text.contains("秒"))
			{
				return@onSingleClick
			}
			// Only an empty or whitespace-only number is rejected here. No format check is done
			// before the request.
			if(edit_phone.text.isNullOrBlank())
			{
				edit_phone.errorShakeAnimation()
				ToastUtil.toast("请输入手机号", this@PhoneActivity)
				return@onSingleClick
			}
			
			
			
			//网络操作
			val observable = api.getChangePhoneVerifyCode(edit_phone.text.toString().trim())
			val activity: BaseActivity = this@PhoneActivity
			activity.showProgressDialog()
			observable
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.doOnNext {
						if (commonX.currentActivity!=activity){
							Log.e("currentActivity",commonX.currentActivity.toString())
							Log.e("thisActivity",activity.toString())
							throw Throwable("当前界面已改变")
						}
						
					}
					.subscribe({
						// A guest result records this screen as the place to return to after login
						// and opens the login screen. It then returns before the dismiss and
						// refresh calls below.
						if (it.is_guest) {
							ToastUtil.toast(it.message,activity)
							commonX.loginForwardActivity = activity
							activity.startActivity<LoginMainActivity>()
							if (activity is HomeActivity) {
							} else {
								activity.finish()
							}
							return@subscribe
						} else if (it.status) {
							if (it.data == null) NLog.e("okhttp:data is null")
							NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
							if (commonX.currentActivity == activity){
								// The timer starts only if this screen is still current. It is
								// stored in countDown so onDestroy can cancel it.
								countDown = button_code.countDown(60)
							}
						} else {

							//搜索时特殊处理
							if (activity is SuperSearchActivity && state.isSearch || activity.no_toast)
							{
								// no_toast hides a single failure toast and is then cleared, so
								// the next failure shows its message again.
								activity.no_toast = false
							}
							else ToastUtil.toast(it.message, activity)
						}
						// These calls run after both success and failure results. Together they
						// clear the local progress views and tell listeners to stop refreshing.
						ProgressView.dismissProgress()
						MagicBus.post(ActionStopRefresh())
						activity.dismissProgressDialog()
						// 2131231254: id of the page's SwipeRefreshLayout, if any
						(activity.findViewById<View>(2131231254) as? SwipeRefreshLayout)?.isRefreshing = false

					}, { e ->
						ProgressView.dismissProgress()
						activity.dismissProgressDialog()
						MagicBus.post(ActionStopRefresh())
						if (e.message != "当前界面已改变") {
							// A Throwable with no message falls back to a generic network message.
							ToastUtil.toast(e.message ?: "网络不顺畅，请稍后重试", activity)
						}
						(activity.findViewById<View>(2131231254) as? SwipeRefreshLayout)?.isRefreshing = false
					})
					.addInList(activity.subscriptionList)
			
			
		}
		
		button.onSingleClick {
			if(edit_phone.text.isNullOrBlank())
			{
				edit_phone.errorShakeAnimation()
				ToastUtil.toast("请输入手机号", this@PhoneActivity)
				return@onSingleClick
			}
			if(edit_code.text.isNullOrBlank())
			{
				edit_code.errorShakeAnimation()
				ToastUtil.toast("请输入验证码", this@PhoneActivity)
				return@onSingleClick
			}
			// The phone number is trimmed but the code is sent exactly as typed.
			val observable = api.changePhone(APIs.ChangePhoneBody(edit_phone.text.toString().trim(),edit_code.text.toString())
			)
			val activity: BaseActivity = this@PhoneActivity
			activity.showProgressDialog()
			observable
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.doOnNext {
						if (commonX.currentActivity!=activity){
							Log.e("currentActivity",commonX.currentActivity.toString())
							Log.e("thisActivity",activity.toString())
							throw Throwable("当前界面已改变")
						}
						
					}
					.subscribe({
						if (it.is_guest) {
							ToastUtil.toast(it.message,activity)
							commonX.loginForwardActivity = activity
							activity.startActivity<LoginMainActivity>()
							if (activity is HomeActivity) {
							} else {
								activity.finish()
							}
							return@subscribe
						} else if (it.status) {
							if (it.data == null) NLog.e("okhttp:data is null")
							NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
							// The success toast and finish happen only while this screen is still
							// the current one.
							if (commonX.currentActivity == activity){
								ToastUtil.toast("修改成功", this@PhoneActivity)
								finish()
							}
						} else {

							//搜索时特殊处理
							if (activity is SuperSearchActivity && state.isSearch || activity.no_toast)
							{
								activity.no_toast = false
							}
							else ToastUtil.toast(it.message, activity)
						}
						ProgressView.dismissProgress()
						MagicBus.post(ActionStopRefresh())
						activity.dismissProgressDialog()
						(activity.findViewById<View>(2131231254) as? SwipeRefreshLayout)?.isRefreshing = false
					}, { e ->
						ProgressView.dismissProgress()
						activity.dismissProgressDialog()
						MagicBus.post(ActionStopRefresh())
						if (e.message != "当前界面已改变") {
							ToastUtil.toast(e.message ?: "网络不顺畅，请稍后重试", activity)
						}
						(activity.findViewById<View>(2131231254) as? SwipeRefreshLayout)?.isRefreshing = false
					})
					.addInList(activity.subscriptionList)
		}
		
	}
	/**
	 * Stays null until the first successful code request, and the next successful request replaces
	 * it.
	 */
	var countDown: CountDownTimer? = null
	override fun onDestroy() {
		// Stops a countdown that is still running so it does not keep ticking after this screen is
		// destroyed.
		countDown?.cancel()
		super.onDestroy()
	}

}
