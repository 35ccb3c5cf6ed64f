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

/**
 * Error handler for the team notice click request. Only fragment is kept.
 */
class NoticesFragmentClickTeamNoticeFailure<T>(
    private val thisActivity: BaseActivity,
    private val isSearch: Boolean,
    private val fragment: NoticesFragment,
    fragment1: NoticesFragment,
    fragment2: NoticesFragment
) : Action1<Throwable> {
    override fun call(t: Throwable) {
        //结束提示动画
        ProgressView.dismissProgress()
        //结束下拉刷新进度
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        // The guards' "screen changed" error gets no detail toast. A null message falls back to a
        // generic network text. The search-failed toast below follows every error except that
        // one.
        when (t.message != "当前界面已改变") {
            true ->  {
                when (((t.message)) == null) {
                    true -> {
                        "网络不顺畅，请稍后重试".toast(thisActivity)
                    }
                    else -> {
                        ((t.message))!!.toast(thisActivity)
                    }
                }
            }
            else -> {
            }
        }
        if (t.message != "当前界面已改变") fragment.activity?.let { "商品搜索失败".toast(it) }
        (thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
