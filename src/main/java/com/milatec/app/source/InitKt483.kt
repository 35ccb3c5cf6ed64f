/*
 * Error handler that posts ActionHttpError, stops the swipe refresh, toasts when asked and always
 * calls failFunction. It leaves the progress dialogs untouched.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

/**
 *    Request error: the message is shown only when asked for and the screen is unchanged.
 */
class InitKt483<T>(
        private val thisActivity: MagicBaseActivity,
        private val function: (T) -> Unit,
        private val isShowToast: Boolean,
        private val failFunction: () -> Unit
) : Action1<Throwable>{
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.setRefreshing(false)
        // No toast is shown for the screen-changed error thrown by InitKt481 or InitKt484, or when
        // isShowToast is false. A null message uses a fallback text.
        if (e.message != "当前界面已改变") {
           if(isShowToast)
              ToastUtil.toast(e.message ?: "网络不顺畅，请稍后重试", thisActivity)
        }
        // Called even for the screen-changed error, whereas the response handlers call
        // failFunction only while their activity is current.
        failFunction.invoke()
    }
}
