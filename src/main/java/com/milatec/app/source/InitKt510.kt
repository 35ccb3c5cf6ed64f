/*
 * Handles stream errors. It posts ActionHttpError, stops the swipe-refresh spinner, and closes
 * both the shared ProgressView and the activity's progress dialog.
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

class InitKt510<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: () -> Unit) : Action1<Throwable> {

    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        thisActivity.findViewById<View>(R.id.swipe_refresh_layout)?.also {
            if (it is SwipeRefreshLayout) it.isRefreshing = false
        }//停止刷新
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // Every error except the screen-changed guard is toasted, using the fallback text when the
        // message is null. No failure callback is invoked here.
        if (t.message != "当前界面已改变") {
            val error = t.message ?: "网络不顺畅，请稍后重试"
            ToastUtil.toast(error, thisActivity)
        }
    }


}
