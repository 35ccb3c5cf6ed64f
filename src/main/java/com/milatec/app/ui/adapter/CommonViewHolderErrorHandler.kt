/*
 * Handles a failed request. It posts an ActionHttpError on MagicBus, stops the activity's
 * pull-to-refresh spinner if it has one, dismisses both progress indicators, and toasts the error
 * message or a network fallback.
 */
package com.milatec.app.ui.adapter

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class CommonViewHolderErrorHandler<T>(val thisActivity: MagicBaseActivity,
                                       val applyActivity: BaseActivity,
                                       val request: CommonViewHolderRequest)
    : Action1<Throwable> {
    override fun call(t: Throwable?) {
        MagicBus.post(ActionHttpError())
        // The as? cast gives null when there is no refresh_layout or it is not a
        // SwipeRefreshLayout, so the reset is then skipped.
        val refreshView: SwipeRefreshLayout? = thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout
        refreshView?.isRefreshing = false
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // Errors thrown by CommonViewHolderActivityGuard carry this message and stay silent.
        if (t?.message != "当前界面已改变")
            ToastUtil.toast(t?.message ?: "网络不顺畅，请稍后重试", thisActivity)

    }
}
