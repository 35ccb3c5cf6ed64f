/*
 * Handles a failed share-template request in the same way as a failed list request. It posts
 * ActionHttpError, clears the swipe-refresh spinner, and shows a toast with the error text or a
 * default network text when isShowToast is set. A failure carrying the screen-changed message gets
 * no toast.
 */
package com.milatec.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import rx.functions.Action1

/**
 * 分享模板数据刷新线程-失败线程
 *
 * @property thisActivity                              上下文实例
 * @property isShowToast                      是否显示toast
 */
class RefreshShareTemplateErrorAction
<T : Any?>(
        private val thisActivity: MagicBaseActivity,
        private val isShowToast: Boolean,
        private val outer: RefreshListSuccessAction<*>
) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.SwipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing=false
        // The event and spinner reset above have already run when this early return is taken.
        if (e.message == "当前界面已改变") return
        val s = e.message ?: "网络不顺畅，请稍后重试"
        if (isShowToast){
            ToastUtil.toast(s,thisActivity)
        }
    }
}
