/*
 * Handles a failed leader-status request. It posts ActionHttpError on MagicBus, stops the
 * pull-to-refresh spinner, and shows the failure text as a toast when toasts are enabled.
 */
package com.milatec.app.ui.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class LeaderStatusError<T>(private val thisActivity: MagicBaseActivity, private val isShowToast: Boolean, commodityActivity: Commodity2Activity) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        // The lookup by id plus the safe cast means screens without a SwipeRefreshLayout skip this
        // step.
        thisActivity.findViewById<View>(R.id.swipeRefreshLayout)?.let {
            (it as? SwipeRefreshLayout)
        }?.let {
            it.isRefreshing = false
        }
        // The guard's screen-changed message is dropped without a toast.
        if (e.message != "当前界面已改变") {
            // A null message falls back to the generic retry text, so the !! below cannot fail.
            val message = if (e.message == null) "网络不顺畅，请稍后重试" else e.message
            if (isShowToast) {
                ToastUtil.toast(message!!, thisActivity)
            }
        }
    }
}
