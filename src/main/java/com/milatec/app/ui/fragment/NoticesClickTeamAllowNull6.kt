/*
 * Handles errors on the notices request stream. It dismisses the progress view and dialog, posts
 * the refresh stop event, and toasts the error message or a generic network text when there is no
 * message. It then stops the swipe_refresh layout if the activity has one.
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

class NoticesClickTeamAllowNull6<T>(
    @Suppress("LocalVariableName", "PropertyName") private val `thisActivity`: BaseActivity,
    @Suppress("LocalVariableName", "PropertyName") private val `fragment`: NoticesFragment, `this`: NoticesFragment
): Action1<Throwable> {

    override fun call(res: Throwable) {
            ProgressView.dismissProgress()
            thisActivity.dismissProgressDialog()
            MagicBus.post(ActionStopRefresh())
            // The screen-changed error from the guard actions shows no toast, since the captured
            // activity is no longer in front.
            if (res.message != "当前界面已改变"){
                ToastUtil.toast(res.message ?: "网络不顺畅，请稍后重试", thisActivity)
            }
            (thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        }
}
