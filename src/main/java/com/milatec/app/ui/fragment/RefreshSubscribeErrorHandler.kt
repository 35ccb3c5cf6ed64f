/*
 * Handles a failed refresh request: it posts ActionHttpError on MagicBus, stops the activity's
 * swipe-to-refresh spinner if there is one, and may show the error as a toast.
 */
package com.milatec.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class RefreshSubscribeErrorHandler<T>(private val activity: MagicBaseActivity, private val isShowToast: Boolean, private val outer: RefreshAction2Success<*>) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (activity.findViewById<View>(R.id.swipe_container) as? SwipeRefreshLayout)?.isRefreshing =false
        // An error whose message is exactly this text (the current screen has changed) never shows
        // a toast; any other error shows its message, or a default network message when the
        // message is null, and only if isShowToast is set.
        if (e.message != "当前界面已改变") {
            if (isShowToast) {
                ToastUtil.toast(e.message ?: "网络不顺畅，请稍后重试", activity)
            }
        }
    }
}
