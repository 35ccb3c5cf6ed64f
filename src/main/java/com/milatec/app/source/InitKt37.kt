/*
 * Error handler that dismisses the progress dialog and progress view, posts ActionStopRefresh,
 * toasts the error and stops the mSwipeRefreshLayout spinner. There is no early return, so this
 * cleanup runs for every error.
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

internal class InitKt37<T>(
    private val thisActivity: BaseActivity,
    private val isSearch: Boolean,
    private val function: (T) -> Unit,
    private val failFunction: (ResponseWrapper<out T>) -> Unit
) :
    Action1<Throwable> {

    override fun call(er: Throwable) {
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        // The guard's screen-changed message is matched exactly and not toasted, because the user
        // has already left that screen.
        if(er.message != "当前界面已改变") {
            ToastUtil.toast(er.message ?: "网络不顺畅，请稍后重试", thisActivity)
        }
        (thisActivity.findViewById<View>(R.id.mSwipeRefreshLayout) as? SwipeRefreshLayout)?.setRefreshing(false)

    }
}
