package com.milatec.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

/**
 * Receives network failures and the guard's "screen changed" throwable alike.
 */
class LoadMoreErrorAction<T>(
    private val activity: MagicBaseActivity,
    private val isShowToast: Boolean,
    private val outer: LoadMoreAction
) : Action1<Throwable> {

    override fun call(e: Throwable) {
        // The event and spinner stop happen even when the toast is suppressed.
        MagicBus.post(ActionHttpError())
        (activity.findViewById<View>(R.id.homeone_refreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        // The "screen changed" error from the guard is not shown to the user
        if (e.message != "当前界面已改变") {
            // A null message falls back to a generic network-failure text.
            val message = e.message ?: "网络不顺畅，请稍后重试"
            if (isShowToast) {
                ToastUtil.toast(message, activity)
            }
        }
    }
}
