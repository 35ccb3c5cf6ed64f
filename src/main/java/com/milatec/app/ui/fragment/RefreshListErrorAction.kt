/*
 * Handles a failed shareable-groups request by posting an ActionHttpError event and stopping the
 * activity's swipe-refresh spinner when that layout is found. It then shows a toast with the error
 * text when isShowToast is set.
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
 * 刷新列表-失败线程
 *
 * @property thisActivity                              上下文实例
 * @property isShowToast                      是否显示toast
 */
class RefreshListErrorAction
<T : Any?>(
        private val thisActivity: MagicBaseActivity,
        private val isShowToast: Boolean,
        private val task:FriendRefreshTask
) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.SwipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing=false
        // A failure carrying the screen-changed message stops here, after the event and spinner
        // reset above, without a toast.
        if (e.message == "当前界面已改变") return
        // A null message falls back to a default network-problem text.
        val s = e.message ?: "网络不顺畅，请稍后重试"
        if (isShowToast){
            ToastUtil.toast(s,thisActivity)
        }
    }
}
