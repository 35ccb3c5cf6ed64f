/*
 * Error handler for the request chain. It hides the progress view and dialog, posts
 * ActionStopRefresh, shows the error message as a toast, and stops the mSwipeRefreshLayout spinner
 * if that view is a SwipeRefreshLayout.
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

internal class InitKt369<T>(
    private val thisActivity: BaseActivity,
    private val function: (T) -> Unit,
    private val failFunction: (ResponseWrapper<out T>) -> Unit
) :
    Action1<Throwable> {

    override fun call(er: Throwable) {
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // Errors carrying the message thrown by the guards in InitKt367, InitKt370 and InitKt373
        // get no toast. A null message falls back to a fixed network text.
        if(er.message != "当前界面已改变") {
            ToastUtil.toast(er.message ?: "网络不顺畅，请稍后重试", thisActivity)
        }
        (thisActivity.findViewById<View>(R.id.mSwipeRefreshLayout) as? SwipeRefreshLayout)?.setRefreshing(false)

    }
}
