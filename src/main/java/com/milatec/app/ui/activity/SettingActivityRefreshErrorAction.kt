/*
 * Handles a failed request for an activity: it posts ActionHttpError on MagicBus, stops the
 * refresh_layout spinner if that view is a SwipeRefreshLayout, and dismisses both progress
 * indicators before telling the user.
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

class SettingActivityRefreshErrorAction<T>(private val thisActivity: MagicBaseActivity, val settingActivity: SettingActivity) : Action1<Throwable> {

    override fun call(t: Throwable) {
        //发送网络错误信息
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // ShareRecordActivity throws this screen-changed message for a stale response, so it gets
        // no toast; a null message falls back to a generic network text.
        if (t.message != "当前界面已改变") {
            ToastUtil.toast(t.message ?: "网络不顺畅，请稍后重试", thisActivity)
        }
    }
}
