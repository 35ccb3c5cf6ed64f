/*
 * Handles errors from a request chain as an Action1<Throwable>, in the same steps as InitKt384. It
 * posts ActionHttpError, clears the spinner, shows a toast unless it sees the screen-changed
 * message from InitKt388, and then calls failFunction.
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

class InitKt387<T>(private val thisActivity: MagicBaseActivity, private val function: (data: T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit) :
    Action1<Throwable> {

    override fun call(throwable: Throwable) {
        // This is posted first, before the toast decision, so listeners hear about every failure,
        // including screen-changed aborts.
        MagicBus.post(ActionHttpError())
        ((thisActivity as Activity).findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing =
            false
        // no toast when the request was dropped because the screen changed
        if (throwable.message != "当前界面已改变") {
            var errorMessage = throwable.message
            // A throwable with no message still gets readable toast text from this fixed fallback.
            if (errorMessage == null) {
                errorMessage = "网络不顺畅，请稍后重试"
            }
            if (isShowToast)
                ToastUtil.toast(errorMessage, thisActivity)
        }
        failFunction()
    }
}
