/*
 * Serves as the error callback of a system-notice refresh subscription. It closes both progress
 * indicators, posts ActionStopRefresh, shows the error text and stops the swipe spinner.
 */
package com.milatec.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

internal class NoticesRefreshSystemError<T>(
    private val activity: BaseActivity,
    private val refresh: NoticesRefreshAction
) : Action1<Throwable> {
    override fun call(error: Throwable) {
        ProgressView.dismissProgress()
        activity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // The guard's screen-changed Throwable is not shown. An error with a null message, such as
        // a bare IOException, shows the generic network text instead.
        if (error.message != "当前界面已改变") {
            ToastUtil.toast(error.message ?: "网络不顺畅，请稍后重试", activity)
        }

        val swipeRefreshLayout = activity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout
        swipeRefreshLayout?.isRefreshing = false
    }
}
