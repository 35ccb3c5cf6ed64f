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
 * Handles a failed load-more request. The refresh indicator is always stopped, and the toast is
 * skipped when the screen guard ended the request.
 */
internal class LoadMoreErrorAction<T>(private val thisActivity: MagicBaseActivity, private val isShowToast:Boolean,private val loadMore: LoadMoreTask, loadMoreCopy: LoadMoreTask) : Action1<Throwable> {
    override fun call(t: Throwable?) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false

    // No toast when the request was dropped because the user left the screen
    if (t?.message != "当前界面已改变") {
        // A throwable with a null message still gets the default text.
        val msg = t?.message ?: "网络不顺畅，请稍后重试"
        // This flag only controls the toast. The bus event and the refresh reset always run.
        if(isShowToast)
            ToastUtil.toast(msg, thisActivity)
    }
    loadMore.fragment.goodList.addAll(arrayListOf())
    loadMore.fragment.superSearchRecyclerAdapter.addAll(arrayListOf())
}
}
