/*
 * Error step for a MagicBaseActivity stream: it posts ActionHttpError, clears the refresh spinner
 * and progress views, then shows a toast.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class ErrorHandlerMagicNoFail<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (T?) -> Unit,// 成功函数
    private val failFunction: () -> Unit // 失败函数
) : Action1<Throwable> {
    override fun call(t: Throwable?) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.superSwiperefresh) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false;
        }
        // Both the static ProgressView and the activity's own dialog are closed.
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // Failures thrown by the activity checks stay silent, and a null message falls back to a
        // generic network-retry text.
        if (t!!.message != "当前界面已改变") {
            ToastUtil.toast(t.message ?: "网络不顺畅，请稍后重试", thisActivity)
        }
    }

}
