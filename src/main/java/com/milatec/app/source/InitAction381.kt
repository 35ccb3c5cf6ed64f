/*
 * Throwable handler that posts ActionHttpError, stops the swipe_refresh spinner and closes both
 * ProgressView and the activity's progress dialog. It then toasts the error regardless of any
 * flag, unless it is the screen-changed text.
 */
package com.milatec.app.source

import android.app.Activity
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class InitAction381<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(t: Throwable) {
        t.apply {
            MagicBus.post(ActionHttpError())    //发送网络错误Action
            (thisActivity as Activity).findViewById<View>(R.id.swipe_refresh)?.let {
                (it as? SwipeRefreshLayout)?.isRefreshing = false
            }
            ProgressView.dismissProgress()
            thisActivity.dismissProgressDialog()
            // A null message is replaced by the generic network text, which is then always toasted
            // because it differs from the screen-changed text.
            val errorMessage = if(message != null) message!! else "网络不顺畅，请稍后重试"
            if(errorMessage != "当前界面已改变"){
                ToastUtil.toast(errorMessage, thisActivity)    //显示Toast
            }
        }
    }
}
