/*
 * Error callback with two modes that the private constructor fields choose between. A non-null
 * outer (second constructor) runs callForRefresh. Otherwise (first constructor) it posts
 * ActionStopRefresh, toasts, and clears rlBase.
 */
package com.milatec.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

/**
 * Error callback of two refresh chains: the profile request of [ProfileRefreshHandler] (first
 * constructor) and the me-data request of [RefreshSuccessAction] (second constructor).
 */
class RefreshErrorHandler<T> private constructor(private val thisActivity: MagicBaseActivity, private val isShowToast: Boolean, private val owner: ProfileRefreshHandler<T>?, private val outer: RefreshSuccessAction<T>?) : Action1<Throwable> {

    constructor(thisActivity: BaseActivity, owner: ProfileRefreshHandler<T>) : this(thisActivity, true, owner, null)

    constructor(activity: MagicBaseActivity, isShowToast: Boolean, outer: RefreshSuccessAction<T>) : this(activity, isShowToast, null, outer)

    override fun call(throwable: Throwable) {
        // outer and owner are never both set, because each public constructor passes null for one
        // of them.
        if (outer != null) {
            callForRefresh(throwable)
            return
        }
        MagicBus.post(ActionStopRefresh())
        // Errors thrown by the activity guards carry this exact text and stay silent. A null
        // message falls back to the default text, so a toast is always shown otherwise.
        if (throwable.message != "当前界面已改变") {
            val msg = throwable.message?.run {
                this
            } ?: "网络不顺畅，请稍后重试"
            ToastUtil.toast(msg, thisActivity)
        }

        thisActivity.findViewById<View>(R.id.rlBase)?.run {
            if (this is SwipeRefreshLayout) {
                this.isRefreshing = false
            }
        }
    }

    private fun callForRefresh(e: Throwable) {
        val activity = thisActivity
        // This mode posts ActionHttpError instead of ActionStopRefresh and clears swipe_container
        // rather than rlBase. Its toast also requires isShowToast.
        MagicBus.post(ActionHttpError())
        (activity.findViewById<View>(R.id.swipe_container) as? SwipeRefreshLayout)?.isRefreshing = false
        if (e.message != "当前界面已改变") {
            if (isShowToast) {
                ToastUtil.toast(e.message ?: "网络不顺畅，请稍后重试", activity)
            }
        }
    }
}
