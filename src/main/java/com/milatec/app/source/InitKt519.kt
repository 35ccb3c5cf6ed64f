/*
 * Error handler for the isShowToast variants. It posts ActionHttpError, resets the swipe refresh,
 * toasts the error only when isShowToast is set, and then invokes failFunction.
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

class InitKt519<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: Function1<T, Unit>,
    private val isShowToast: Boolean,
    private val failFunction: Function0<Unit>
) : Action1<Throwable> {

    @Throws(Throwable::class)
    override fun call(it: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        if (it.message != "当前界面已改变") {
            val msg = it.message ?: "网络不顺畅，请稍后重试"
            if (isShowToast) ToastUtil.toast(msg, thisActivity)
        }
        // This runs on every error, including the screen-changed one. It is the only cleanup hook
        // here, since no progress dialog is dismissed.
        failFunction.invoke()
    }
}
