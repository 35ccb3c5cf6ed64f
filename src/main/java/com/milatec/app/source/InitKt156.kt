/*
 * Routes a ResponseWrapper for one MagicBaseActivity through the same three outcomes as InitKt153,
 * using the same refresh view id. Guests are sent to LoginMainActivity. Success passes non-null
 * data to function. Failure may toast and calls failFunction. Both callbacks are skipped once
 * another screen is current. After a non-guest response it posts ActionStopRefresh and clears the
 * indicator.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt156<T>(private val thisActivity: MagicBaseActivity, private val function: (response: T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {
	override fun call(wrapper: ResponseWrapper<out T>) {
		
		// The guest check comes before status, so a guest response never reaches function or
		// failFunction.
		if (wrapper.is_guest) {
			thisActivity.toast(wrapper.message)
			commonX.loginForwardActivity = thisActivity
			thisActivity.startActivity<LoginMainActivity>("action" to "logout")
			if (thisActivity !is HomeActivity) {
				thisActivity.finish()
			}
			return
		} else {
			
			if (wrapper.status) {
				if (wrapper.data == null) {
					NLog.e("okhttp:data is null")
				}
				NLog.e("okhttp_sucess", "已成功解析data——${wrapper.data}")
				if (commonX.currentActivity == thisActivity) {//如果还是当前页面
					wrapper.data?.let { function(it) }
				}
			} else {
				if (isShowToast) {
					thisActivity.toast(wrapper.message)
				}
				// On this branch the message is toasted even when the screen has changed, but
				// failFunction is not called.
				if (commonX.currentActivity == thisActivity) {//如果还是当前页面
					failFunction()
				}
				
			}
		}
		MagicBus.post(ActionStopRefresh())
		//下拉刷新
		val mRefresh = thisActivity.findViewById<View>(2131231251) as? SwipeRefreshLayout
		// The cast is null-safe: a missing or different view leaves this step out.
		if (mRefresh != null) {
			mRefresh.isRefreshing = false
		}
	}
}
