/*
 * Error counterpart of InitKt329. It posts an HTTP-error event and stops the page spinner. It
 * toasts only when isShowToast is set and the error is not the screen-changed one, and it never
 * touches progress indicators.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class InitKt330<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (data: T?) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
): Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        // the page's pull-to-refresh layout, if it has one
        (thisActivity.findViewById<View>(2131231254) as? SwipeRefreshLayout)?.isRefreshing = false
        if (t.message != "当前界面已改变") {
            if (isShowToast) {
                ToastUtil.toast(if (t.message == null) {
                    "网络不顺畅，请稍后重试"
                } else t.message!!, thisActivity)

            }
        }
        // failFunction runs on every error, including the screen-changed one and the silent cases
        // where no toast was shown.
        failFunction()
    }
}
