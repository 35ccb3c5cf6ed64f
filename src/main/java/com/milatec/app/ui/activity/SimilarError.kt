/*
 * Handles a failed similar-products request. It broadcasts ActionHttpError, turns off any
 * SwipeRefreshLayout on the screen, and shows the error text as a toast when enabled.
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

class SimilarError<T>(private val thisActivity: MagicBaseActivity, private val isShowToast: Boolean, commodityActivity: Commodity2Activity) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        // A screen without this view id, or whose view is not a SwipeRefreshLayout, is left alone.
        thisActivity.findViewById<View>(R.id.swipeRefreshLayout)?.let {
            (it as? SwipeRefreshLayout)
        }?.let {
            it.isRefreshing = false
        }
        // SimilarGuard's screen-changed text is matched exactly and never shown.
        if (e.message != "当前界面已改变") {
            // A null message becomes the generic network-retry text, which keeps the !! below from
            // failing.
            val message = if (e.message == null) "网络不顺畅，请稍后重试" else e.message
            if (isShowToast) {
                ToastUtil.toast(message!!, thisActivity)
            }
        }
    }
}
