/*
 * Handles an error for a MagicBaseActivity. It posts ActionHttpError rather than
 * ActionStopRefresh, stops the swipe spinner and dismisses both progress indicators. It then shows
 * the throwable's message, or a fixed network-trouble text if the message is null, unless the
 * message is the one thrown by InitKt212.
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

class InitKt214 <T>(private val thisActivity: MagicBaseActivity, private val function: (T?) -> Unit, private val failFunction: () -> Unit):Action1<Throwable> {

    override fun call(it: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.SwipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // No toast when the error only says the screen has changed
        if (it.message != "当前界面已改变") {
            ToastUtil.toast(it.message ?: "网络不顺畅，请稍后重试", thisActivity)
        }
    }
}
