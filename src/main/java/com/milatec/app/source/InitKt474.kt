/*
 * Handles a failed request for the issuing screen. It posts an HTTP error event, stops the swipe
 * refresh and both progress indicators, and then shows the error message as a toast.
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

class InitKt474<T>(private val thisActivity: MagicBaseActivity, private val function: (data: T?) -> Unit, private val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(e: Throwable) {
            MagicBus.post(ActionHttpError())
            (thisActivity.findViewById<View>(R.id.mSwipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing=false
            ProgressView.dismissProgress()
            thisActivity.dismissProgressDialog()
            // 界面已切换时不提示
            if (e.message != "当前界面已改变")
                // A null message falls back to a fixed network hint, and any other message is
                // shown as it is.
                ToastUtil.toast(if (e.message == null) "网络不顺畅，请稍后重试" else e.message!!, thisActivity)
    }

}
