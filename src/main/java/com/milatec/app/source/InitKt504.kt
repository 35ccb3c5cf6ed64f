/*
 * Handles a stream error: it posts ActionHttpError, stops the swipe-refresh spinner and then calls
 * failFunction in every case.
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

class InitKt504<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit) : Action1<Throwable> {

    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        thisActivity.findViewById<View>(R.id.swipe_refresh_layout)?.also {
            if (it is SwipeRefreshLayout) it.isRefreshing = false
        }//停止刷新
        // The screen-changed guard error is never toasted. Any other error shows its message, or
        // the fallback text when the message is null, but only if isShowToast is set.
        if (t.message != "当前界面已改变") {
            val error = t.message ?: "网络不顺畅，请稍后重试"
            if (isShowToast) {
                ToastUtil.toast(error, thisActivity)
            }
        }
        failFunction.invoke()
    }


}
