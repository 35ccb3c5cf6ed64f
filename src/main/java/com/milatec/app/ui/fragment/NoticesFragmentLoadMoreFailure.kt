/*
 * Handles a failed load-more request. It dismisses both progress views, posts ActionStopRefresh
 * and stops the swipe_refresh spinner, and tells the user why in between. A null message falls
 * back to a generic network text, and any other message is shown as is.
 */
package com.milatec.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.toast
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class NoticesFragmentLoadMoreFailure<T>(
    private val thisActivity: BaseActivity,
    private val loadMore: NoticesLoadMoreAction<*>
) : Action1<Throwable> {
    override fun call(t: Throwable) {
        //结束提示动画
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        //结束下拉刷新进度
        MagicBus.post(ActionStopRefresh())
        // An error carrying the guards' screen-changed text gets no toast. The text must match
        // their thrown message exactly, or stale-screen errors start toasting.
        when {
            (t as Throwable).message != "当前界面已改变" -> {
                when {
                    ((t).message) == null -> {
                        "网络不顺畅，请稍后重试".toast(thisActivity)
                    }
                    else -> {
                        ((t).message)!!.toast(thisActivity)
                    }
                }
            }
            else -> {

            }
        }
        (thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
