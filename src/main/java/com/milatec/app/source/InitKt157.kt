/*
 * Error handler paired with InitKt156. It posts ActionHttpError, clears the refresh indicator, may
 * toast the error, and always ends by calling failFunction.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.milatec.app.actions.ActionHttpError
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class InitKt157<T>(private val thisActivity: MagicBaseActivity, private val function: (response: T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit) : Action1<Throwable> {
	override fun call(throwable: Throwable) {
		MagicBus.post(ActionHttpError())
		val mRefresh = thisActivity.findViewById<View>(2131231251) as? SwipeRefreshLayout
		if (mRefresh != null) {
			mRefresh.isRefreshing = false
		}
		// An equality check against the text thrown by InitKt158 suppresses the toast. A null
		// message uses the fallback string instead.
		if (throwable.message == "当前界面已改变") {
		
		} else {
			val errorMessage = throwable.message ?: "网络不顺畅，请稍后重试"
			if (isShowToast)
				thisActivity.toast(errorMessage)
			
		}
		failFunction()
	}
}
