/*
 * Handles request errors: posts ActionHttpError on MagicBus, stops the srl_index refresh if that
 * view is a SwipeRefreshLayout, closes both progress indicators and toasts the error.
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

class InitKt316<T>(private val thisActivity: MagicBaseActivity, val function :  (T) -> Unit,
                            val failFunction: () -> Unit) :
    Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.srl_index) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // A Throwable carrying the exact text thrown by the screen check in InitKt314 gets no
        // toast; a null message falls back to the default text.
        if (t.message!="当前界面已改变"){
            ToastUtil.toast(t.message?:"网络不顺畅，请稍后重试",thisActivity)
        }
    }
}
