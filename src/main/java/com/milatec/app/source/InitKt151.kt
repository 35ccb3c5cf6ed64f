/*
 * Error handler for the same request chain. It posts ActionHttpError, clears the refresh
 * indicator, toasts the error text when isShowToast is set, and always calls failFunction.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class InitKt151<T>(private val thisActivity: MagicBaseActivity, private val function: (response: T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit) : Action1<Throwable> {
	override fun call(throwable: Throwable) {
		
		MagicBus.post(ActionHttpError())
		val mRefresh = thisActivity.findViewById<View>(2131231254) as? SwipeRefreshLayout
		if (mRefresh != null) {
			mRefresh.isRefreshing = false
		}
		// The exact message thrown by InitKt152 gets no toast. Any other null message falls back
		// to the default text below.
		if (throwable.message == "当前界面已改变") {
		
		} else {
			val errorMessage = throwable.message ?: "网络不顺畅，请稍后重试"
			if (isShowToast)
				ToastUtil.toast(errorMessage, thisActivity)
		}
		failFunction()
	}
}
