/*
 * Error handler for the user-profile request: it posts ActionHttpError, stops the swipe_refresh
 * spinner if there is one, and toasts only when isShowToast is true.
 */
package com.milatec.app.ui.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import rx.functions.Action1

class UserProfileErrorAction<T>(private val thisActivity: MagicBaseActivity,
                                val isShowToast: Boolean)
    :Action1<Throwable> {
    override fun call(t: Throwable) {

        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.apply {
            isRefreshing = false
        }

        // The activity-changed Throwable from the check classes is skipped silently; a null
        // message falls back to the default text.
        if(t.message != "当前界面已改变") {
            val message = t.message ?: "网络不顺畅，请稍后重试"
            if (isShowToast)
                ToastUtil.toast(message, thisActivity)
        }
    }
}
