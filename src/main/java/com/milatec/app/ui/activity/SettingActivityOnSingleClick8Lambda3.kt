/*
 * Handles a failed request for click handler 8: it posts ActionHttpError, turns off the
 * SwipeRefreshLayout indicator if that view exists, and dismisses both progress views. The error
 * is then toasted, with a fixed fallback text when the message is null, except when the message
 * equals the one lambda$1 throws after the screen changed.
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

class `SettingActivity$initEvent$$inlined$onSingleClick$8$lambda$3`<T>(
    private val thisActivity: MagicBaseActivity,
private val parent: `SettingActivity$initEvent$$inlined$onSingleClick$8`
) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        val refreshLayout = thisActivity.findViewById<View>(R.id.SwipeRefreshLayout) as? SwipeRefreshLayout
        refreshLayout?.isRefreshing = false
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        if (e.message != "当前界面已改变") {
            ToastUtil.toast(e.message?:"网络不顺畅，请稍后重试",thisActivity)
        }
    }

}
