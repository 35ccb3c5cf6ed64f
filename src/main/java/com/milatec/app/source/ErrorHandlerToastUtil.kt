/*
 * Handles a failed request like ErrorHandlerSecond, but toasts through ToastUtil and stops the
 * swipe_layout_main2 refresh view. It posts ActionHttpError first and skips the toast for guard
 * aborts. It then always calls failFunction, so callers get their failure callback even when the
 * screen has changed.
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

class ErrorHandlerToastUtil<T>(private val activity: MagicBaseActivity,
                               private val function: (T) -> Unit,
                               private val isShowToast: Boolean,
                               private val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(it: Throwable) {
        MagicBus.post(ActionHttpError())

        (activity.findViewById<View>(R.id.swipe_layout_main2) as? SwipeRefreshLayout)?.isRefreshing = false
// An abort from the screen guard is not reported to the user
if(it.message!="当前界面已改变"){
        val errorInfo = if (it.message == null) "网络不顺畅，请稍后重试" else it.message!!
        // With isShowToast false, no message is shown at all, but failFunction still runs.
        if (isShowToast) ToastUtil.toast(errorInfo, activity)
        }
        failFunction()
    }
}
