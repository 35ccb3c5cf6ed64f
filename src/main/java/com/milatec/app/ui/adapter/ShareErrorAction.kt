/*
 * Handles a failed share on an Rx stream. It hides both progress indicators, posts
 * ActionStopRefresh, toasts the error or a network fallback, then stops the swipe-refresh spinner.
 */
package com.milatec.app.ui.adapter

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class ShareErrorAction<T>(private val activity: BaseActivity, private val holder: RecommendTabFriendRecyclerAdapter.CommonViewHolder, v: RecommendTabFriendRecyclerAdapter.CommonViewHolder) : Action1<Throwable> {
    override fun call(err: Throwable) {
        ProgressView.dismissProgress()
        activity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // No toast when the failure only means the screen has changed
        if (err.message != "当前界面已改变") {
            // A null message becomes the network fallback text, so t is never null at the toast.
            val t = when (err.message) {
                null -> "网络不顺畅，请稍后重试"
                else -> err.message
            }
            ToastUtil.toast(t!!, activity)
        }
        // When this view is missing or is not a SwipeRefreshLayout, as? gives null and nothing
        // happens.
        val layoutRefresh = activity.findViewById<View>(R.id.swipe_refresh_layout)
        ((layoutRefresh) as? SwipeRefreshLayout)?.setRefreshing(false)
    }
}
