/*
 * Handles a failed load-more request for either the home tab or the super search screen, depending
 * on which constructor built it. Both paths post ActionHttpError, stop the matching
 * SwipeRefreshLayout spinner and, when isShowToast is set, toast the error text. The toast is
 * skipped when the failure is the guard's screen-changed throw.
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

/**
 * Exactly one of outer and loadMore is set: the public constructor fills outer and the internal
 * one fills loadMore.
 */
class LoadMoreErrorAction<T> private constructor(
    private val activity: MagicBaseActivity,
    private val isShowToast: Boolean,
    private val outer: LoadMoreAction?,
    private val loadMore: LoadMoreTask?
) : Action1<Throwable> {

    // HomeTabOneFragment's load more (LoadMoreAction).
    constructor(activity: MagicBaseActivity, isShowToast: Boolean, outer: LoadMoreAction) : this(activity, isShowToast, outer, null)

    // SuperSearchFragment's load more (LoadMoreTask).
    internal constructor(thisActivity: MagicBaseActivity, isShowToast: Boolean, loadMore: LoadMoreTask, loadMoreCopy: LoadMoreTask) :
            this(thisActivity, isShowToast, null, loadMore)

    override fun call(e: Throwable) {
        // A LoadMoreTask origin takes the search-screen path, which clears refresh_layout instead
        // of homeone_refreshLayout; otherwise the home-tab path below runs.
        if (loadMore != null) return call(activity, e, loadMore)
        MagicBus.post(ActionHttpError())
        (activity.findViewById<View>(R.id.homeone_refreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        // The "screen changed" error from the guard is not shown to the user
        if (e.message != "当前界面已改变") {
            // Falls back to a fixed text when the throwable carries no message.
            val message = e.message ?: "网络不顺畅，请稍后重试"
            if (isShowToast) {
                ToastUtil.toast(message, activity)
            }
        }
    }

    private fun call(thisActivity: MagicBaseActivity, t: Throwable?, loadMore: LoadMoreTask) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false

    // No toast when the request was dropped because the user left the screen
    if (t?.message != "当前界面已改变") {
        val msg = t?.message ?: "网络不顺畅，请稍后重试"
        if(isShowToast)
            ToastUtil.toast(msg, thisActivity)
    }
    // Hands both the list and the adapter an empty batch, as LoadMoreSuccessAction does for the
    // adapter when the reply has no data.
    loadMore.fragment.goodList.addAll(arrayListOf())
    loadMore.fragment.superSearchRecyclerAdapter.addAll(arrayListOf())
}
}
