/*
 * Rx error callback that posts an HTTP-error event, stops the refresh spinner and progress
 * dialogs, and then toasts the error unless it is the screen-changed abort.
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
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class CheckUpdateErrorHandler<T>(private val thisActivity: MagicBaseActivity, private val settingActivity: SettingActivity) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.setting_auto_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // Guards throw this message when the screen has changed, so such aborts show no toast; a
        // null message falls back to a generic network hint.
        if (e.message != "当前界面已改变")
            ToastUtil.toast(e.message ?: "网络不顺畅，请稍后重试", thisActivity)
    }
}
