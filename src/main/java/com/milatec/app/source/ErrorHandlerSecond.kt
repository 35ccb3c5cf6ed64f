/*
 * Handles a failed request the same way as ErrorHandler's primary path, but has no variants. It
 * posts ActionHttpError, stops the swipe_main refresh view, and toasts the message or the fallback
 * text with Anko when isShowToast is true. Guard aborts are not toasted, and failFunction is
 * always called last.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class ErrorHandlerSecond<T>(private val activity: MagicBaseActivity,
                            private val function: (T) -> Unit,
                            private val isShowToast: Boolean,
                            private val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(it: Throwable) {
        MagicBus.post(ActionHttpError())

        (activity.findViewById<View>(R.id.swipe_main) as? SwipeRefreshLayout)?.isRefreshing = false

        // An abort from the screen guard is not reported to the user
        if(it.message!="当前界面已改变"){
        val errorInfo = if (it.message == null) "网络不顺畅，请稍后重试" else it.message!!
        if (isShowToast) activity.toast(errorInfo)
        }

        // This runs even for guard aborts, so failure cleanup happens whether or not a toast was
        // shown.
        failFunction()
    }
}
