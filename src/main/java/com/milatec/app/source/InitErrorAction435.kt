/*
 * Reacts to an error as an RxJava Action1 of Throwable: it posts ActionHttpError on MagicBus,
 * stops the swipe_container refresh spinner if one is present, closes both progress indicators and
 * then toasts the error message.
 */
package com.milatec.app.source

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class InitErrorAction435<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (T) -> Unit,
    private val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity as? Activity)?.findViewById<View>(R.id.swipe_container)
            ?.let { if (it is SwipeRefreshLayout) it.isRefreshing = false }
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        val message = t.message
        // This is the message the guard actions throw once the screen has changed. Cleanup has
        // already run, so only the toast is skipped.
        if (message == "当前界面已改变") {
            return
        }
        // A throwable with a null message gets a fixed fallback text instead.
        ToastUtil.toast(message ?: "网络不顺畅，请稍后重试", thisActivity as Context)
    }
}
