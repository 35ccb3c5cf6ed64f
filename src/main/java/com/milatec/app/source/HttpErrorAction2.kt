/*
 * Handles a failed request. It posts ActionHttpError on MagicBus and stops the refreshView spinner
 * when that view is a SwipeRefreshLayout. It toasts the error when allowed, then calls
 * failFunction.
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

/**
 * 说明：后台错误 后台不可访问，网络不通畅均走此处
 */
class HttpErrorAction2<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (T) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
) : Action1<Throwable> {

    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refreshView) as? SwipeRefreshLayout)?.isRefreshing = false
        // The guard's screen-changed error is never toasted, even when isShowToast is true.
        if (e.message != "当前界面已改变") {
            if (isShowToast) {
                // A null message falls back to a generic network-trouble text.
                ToastUtil.toast(
                    if (e.message == null) {
                        "网络不顺畅，请稍后重试"
                    } else {
                        e.message!!
                    }, thisActivity
                )
            }
        }
        failFunction.invoke()
    }

}
