/*
 * Reacts to a request failure delivered as a Throwable. It posts ActionHttpError on MagicBus and
 * turns off the swipe_refresh spinner if the activity has one. It then toasts the error text when
 * isShowToast is set, and runs failFunction in every case.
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

class InitAction375<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(t: Throwable) {
        t.apply {
            MagicBus.post(ActionHttpError())    //发送网络错误Action
            (thisActivity as Activity).findViewById<View>(R.id.swipe_refresh)?.let {
                (it as? SwipeRefreshLayout)?.isRefreshing = false
            }
            val errorMessage = message ?: "网络不顺畅，请稍后重试"
            // This text matches what the current-activity checks throw, so that case stays silent.
            // A null message has already become the generic network text, which is shown.
            if (errorMessage != "当前界面已改变") {
                if (isShowToast) {
                    ToastUtil.toast(errorMessage, thisActivity)
                }
            }
            failFunction()
        }
    }
}
