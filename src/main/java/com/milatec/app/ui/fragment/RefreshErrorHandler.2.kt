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
 * Rx error callback that stops the refresh spinner and may show a toast; the outer handler is
 * stored but never read here.
 */
class RefreshErrorHandler<T>(private val activity: MagicBaseActivity, private val isShowToast: Boolean, private val outer: RefreshSuccessAction<T>): Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (activity.findViewById<View>(R.id.swipe_container) as? SwipeRefreshLayout)?.isRefreshing = false
        // Only a message exactly equal to this text suppresses the toast; a null message still
        // toasts with the fallback text.
        if (e.message != "当前界面已改变") {
            if (isShowToast) {
                ToastUtil.toast(e.message ?: "网络不顺畅，请稍后重试", activity)
            }
        }
    }

}
