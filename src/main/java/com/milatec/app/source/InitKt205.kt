/*
 * Error handler for BaseActivity requests: it dismisses both progress indicators, posts
 * ActionStopRefresh and stops the swipe refresh, toasting only other errors.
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
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class `InitKt$205`<T>(private val thisActivity: BaseActivity, private val function: (T?) -> Unit, private val failFunction: (ResponseWrapper<T>) -> Unit) : Action1<Throwable> {

    override fun call(e: Throwable) {
            ProgressView.dismissProgress()
            thisActivity.dismissProgressDialog()
            MagicBus.post(ActionStopRefresh())
            // Throwables carrying the screen-change message from InitKt$206 stay silent; a null
            // message falls back to a fixed text.
            if (e.message != "当前界面已改变") {
                ToastUtil.toast(e.message ?: "网络不顺畅，请稍后重试", thisActivity)
            }
            (thisActivity.findViewById<View>(R.id.swipe_layout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
