/*
 * Handles errors for MagicBaseActivity requests. It posts ActionHttpError rather than
 * ActionStopRefresh, stops any swipeLayout refresh and clears both progress indicators without a
 * flag check. It then toasts the error message, falling back to a default text when the Throwable
 * carries none.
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

@Suppress("UNCHECKED_CAST")
class InitKt543<T>(
    private val activity : MagicBaseActivity,
    private val function: (Any?) -> Unit,
    private val failFunction : () -> Unit) : Action1<Throwable> {

    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (activity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        activity.dismissProgressDialog()
        if(e.message!="当前界面已改变")//若是界面改变的原因引发的异常，不显示提示
            ToastUtil.toast(e.message ?: "网络不顺畅，请稍后重试",activity)
    }
}
