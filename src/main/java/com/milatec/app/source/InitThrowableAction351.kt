/*
 * Handles errors from a response stream. It posts ActionHttpError, stops any swipe refresh, and
 * dismisses both progress indicators. It then toasts the error message, unless the error is the
 * abort that the activity guards throw.
 */
package com.milatec.app.source

import android.app.Activity
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class InitThrowableAction351<T>(val thisActivity: MagicBaseActivity, val function: (T)->(Unit), val failFunction: ()->(Unit)) : Action1<Throwable> {
    override fun call(t: Throwable) {

        // Cleanup runs for every error, including guard aborts, so spinners never stay visible.
        MagicBus.post(ActionHttpError())

        ((thisActivity as Activity).findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.apply {
            this.isRefreshing = false
        }
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // 界面已切换导致的中断不提示
        if (t.message != "当前界面已改变") {
            // A null message does not equal the guard text, so it reaches this toast and shows the
            // fallback text.
            ToastUtil.toast(t.message ?: "网络不顺畅，请稍后重试", thisActivity)
        }
    }
}
