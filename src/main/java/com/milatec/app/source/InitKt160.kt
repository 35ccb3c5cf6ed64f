/*
 * Handles a failed request by posting ActionHttpError, stopping the swipe_refresh spinner,
 * optionally toasting the error, and then running failFunction.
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

class InitKt160<T>(
        private val thisActivity: MagicBaseActivity,
        private val function: (T) -> Unit,
        private val isShowToast: Boolean,
        private val failFunction: () -> Unit
        ) : Action1<Throwable> {

    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        ((thisActivity as Activity).findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.setRefreshing(false)
        // The screen-changed Throwable thrown by the response guards is never toasted, and a null
        // message falls back to the generic network text.
        if (e.message != "当前界面已改变") {
            val string = e.message ?: "网络不顺畅，请稍后重试"
            if (isShowToast) {
                ToastUtil.toast(string, thisActivity)
            }
        }
        // This runs even when the activity is no longer current, unlike the response handlers.
        failFunction()
    }
}
