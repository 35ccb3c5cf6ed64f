/*
 * Rx error callback that clears loading state after a failed request. It dismisses both progress
 * indicators, posts ActionStopRefresh so bus listeners stop refreshing, toasts the error, and
 * stops a SwipeRefreshLayout with id refresh if present.
 */
package com.milatec.app.ui.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class MaterialShareErrorHandler<T>(private val activity: BaseActivity,private val shareActivity: MaterialShareActivity) : Action1<Throwable> {
    override fun call(e: Throwable) {
        ProgressView.dismissProgress()
        activity.dismissProgressDialog()

        MagicBus.post(ActionStopRefresh())

        // As in MaterialShareErrorAction, this one message gets no toast, and a null message uses
        // the fallback text.
        if (e.message != "当前界面已改变")
            ToastUtil.toast(e.message ?: "网络不顺畅，请稍后重试", activity)
        (activity.findViewById<View>(R.id.refresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
