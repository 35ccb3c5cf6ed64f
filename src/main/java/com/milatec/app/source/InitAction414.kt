/*
 * Handles a stream error for a BaseActivity by posting a stop-refresh event, toasting the error
 * text and clearing the swipe spinner. It calls neither callback.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus

class InitAction414<T>(private val thisActivity: BaseActivity,
                       private val function: (T) -> Unit,
                       private val failFunction: (wrapper: ResponseWrapper<T>) -> Unit) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionStopRefresh())
        // The message thrown by the guard actions when the activity is no longer current is not
        // toasted. A null message is replaced by the default network text.
        if (e.message != "当前界面已改变") {
            val s = e.message ?: "网络不顺畅，请稍后重试";
            ToastUtil.toast(s, thisActivity)
        }
        (thisActivity.findViewById<View>(R.id.swipe) as? SwipeRefreshLayout)?.isRefreshing = false

    }

}
