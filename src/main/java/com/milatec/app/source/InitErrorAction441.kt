/*
 * Handles an error as an RxJava Action1 of Throwable. It posts ActionHttpError, stops the
 * swipe_container refresh spinner, toasts when isShowToast allows it, and then calls failFunction.
 * Unlike the other two error actions, it leaves progress dialogs as they are.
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

class InitErrorAction441<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (T) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity as? Activity)?.findViewById<View>(R.id.swipe_container)
            ?.let { if (it is SwipeRefreshLayout) it.isRefreshing = false }
        val message = t.message
        // The guard actions' screen-changed message never produces a toast, even when isShowToast
        // is true.
        if (message != "当前界面已改变") {
            if (isShowToast) {
                ToastUtil.toast(message ?: "网络不顺畅，请稍后重试", thisActivity as Context)
            }
        }

        // Runs for every error, including the screen-changed one.
        failFunction()
    }
}
