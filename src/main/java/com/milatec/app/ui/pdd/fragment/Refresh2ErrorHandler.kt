/*
 * Handles a failed Refresh2 request. It posts ActionHttpError on MagicBus, stops the spinner of
 * the fragment's refresh_layout, and toasts the error text when isShowToast is true.
 */
package com.milatec.app.ui.pdd.fragment

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

internal class Refresh2ErrorHandler<T>(
    private val thisActivity: MagicBaseActivity,
    private val isShowToast: Boolean,
    private val action: Refresh2Action
) : Action1<Throwable> {

    override fun call(it: Throwable) {
        MagicBus.post(ActionHttpError())
        // Both the view lookup and the cast are null-safe, so a fragment without a view leaves
        // nothing to stop.
        val mag_layout = action.fragment.view?.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout
        mag_layout?.setRefreshing(false)
        // The activity-changed error from Refresh2ActivityCheck passes through silently, since
        // that screen is gone.
        if (it.message != "当前界面已改变") {
            // A throwable with no message gets the generic network text.
            val s = it.message ?: "网络不顺畅，请稍后重试"
            if (isShowToast) {
                ToastUtil.toast(s, thisActivity)
            }
        }
    }

}
