/*
 * Handles a stream error by hiding both progress indicators, posting ActionStopRefresh, stopping
 * any swipeRefresh spinner and toasting the message.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class InitKt462<T>(private val thisActivity: BaseActivity, private val function: (T)->Unit, private val failFunction: (wrapper:ResponseWrapper<T>)->Unit) : Action1<Throwable> {

    override fun call(e: Throwable) {
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // The screen-changed message thrown by the guard actions gets no toast, and a null message
        // toasts a fixed fallback text instead.
        if (e.message != "当前界面已改变") {
            ToastUtil.toast(e.message?:"网络不顺畅，请稍后重试", thisActivity)
        }
        (thisActivity.findViewById<View>(R.id.swipeRefresh) as? SwipeRefreshLayout)?.isRefreshing = false

    }
}
