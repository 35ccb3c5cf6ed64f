/*
 * Reacts to an error by posting ActionHttpError and stopping the layout_refresh spinner. It then
 * shows an optional toast and calls failFunction in every case.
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

class InitKt148<T>(private val thisActivity: MagicBaseActivity, private val function: (data: T) -> Unit, private val isShowToast:Boolean, private val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.layout_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        // The screen-change message is suppressed; other errors are toasted only if isShowToast is
        // true, with fallback text when the message is null.
        if (e.message != "当前界面已改变") {
            if (isShowToast){
                ToastUtil.toast(e.message ?: "网络不顺畅，请稍后重试", thisActivity)
            }
        }
        // Called without any current-activity check.
        failFunction()

    }
}
