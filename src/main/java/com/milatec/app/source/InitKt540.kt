/*
 * Handles errors for BaseActivity requests. It clears the progress view, and also the activity
 * dialog when shouldShowProgressDialog is set. It then posts ActionStopRefresh, stops any
 * swipeLayout refresh and passes the Throwable to errorFunction.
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

@Suppress("UNCHECKED_CAST")
class InitKt540<T>(
    private val activity : BaseActivity,
    private val function: (Any?) -> Unit,
    private val failFunction: (Any?) -> Unit,
    private val shouldShowProgressDialog : Boolean,
    private val errorFunction: (Any?) -> Unit): Action1<Throwable> {

    override fun call(e: Throwable) {
        ProgressView.dismissProgress()
        if(shouldShowProgressDialog)
            activity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        if(e.message!="当前界面已改变")//若是界面改变的原因引发的异常，不显示提示
            // A Throwable with a null message falls back to the fixed default text.
            ToastUtil.toast(e.message ?: "网络不顺畅，请稍后重试",activity)
        (activity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        // errorFunction runs even when the activity is no longer current, including for the
        // guard's own Throwable.
        errorFunction(e)
    }
}
