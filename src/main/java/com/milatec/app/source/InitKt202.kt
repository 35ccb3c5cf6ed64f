/*
 * Error handler for requests from a MagicBaseActivity: it posts ActionHttpError, stops the swipe
 * refresh and dismisses both progress indicators before any toast.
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

class `InitKt$202`<T>(private val thisActivity: MagicBaseActivity, private val function: (T?) -> Unit, private val failFunction: () -> Unit) : Action1<Throwable> {

    override fun call(e: Throwable) {
            MagicBus.post(ActionHttpError())
            (thisActivity.findViewById<View>(R.id.swipe_layout) as? SwipeRefreshLayout)?.isRefreshing = false
            ProgressView.dismissProgress()
            thisActivity.dismissProgressDialog()
            // The screen-change Throwable thrown by InitKt$203 stays silent; other errors show
            // their message, or a fixed fallback text when message is null.
            if (e.message != "当前界面已改变") {
                ToastUtil.toast(e.message ?: "网络不顺畅，请稍后重试", thisActivity)
            }
    }
}
