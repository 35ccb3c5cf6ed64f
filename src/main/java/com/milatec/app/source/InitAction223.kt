/*
 * Handles request errors for MagicBaseActivity screens. Unlike InitAction220, it posts
 * ActionHttpError instead of ActionStopRefresh, then stops the spinner and the progress views.
 */
package com.milatec.app.source

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import org.jetbrains.anko.findOptional
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class InitAction223<T,F : MagicBaseActivity>(private val thisActivity:F,private val function:(T?)->Unit,private val failFunction: () -> Unit) :
    Action1<Throwable> {
    override fun call(t: Throwable) {

        MagicBus.post(ActionHttpError())
        thisActivity.findOptional<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // Errors carrying the guard's screen-changed message stay silent; others are toasted with
        // their message, or the fallback text when the message is null.
        if (t.message != "当前界面已改变") {
            ToastUtil.toast(t.message ?: "网络不顺畅，请稍后重试", thisActivity)
        }
    }
}
