/*
 * Handles request errors for a BaseActivity: closes both progress indicators, posts
 * ActionStopRefresh on MagicBus, toasts the error and stops the srl_index refresh when that view
 * is a SwipeRefreshLayout.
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

class InitKt319<T>(private val thisActivity: BaseActivity, val function :  (T) -> Unit,
                            val failFunction: (Any?) -> Unit) :
    Action1<Throwable> {
    override fun call(t: Throwable) {
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // Skips the toast for the screen-change Throwable thrown by InitKt317; a null message
        // shows the fallback text.
        if (t.message != "当前界面已改变")
            ToastUtil.toast(t.message?:"网络不顺畅，请稍后重试", thisActivity)
        (thisActivity.findViewById<View>(R.id.srl_index) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
