/*
 * Handles errors for a BaseActivity: it dismisses both progress indicators, posts
 * ActionStopRefresh, may show a toast, and finally stops the layout_refresh spinner.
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

class InitKt15<T>(private val thisActivity: BaseActivity, private val function: (data: T) -> Unit, private val failFunction: (data: T?) -> Unit) : Action1<Throwable> {
    override fun call(e: Throwable) {
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // The screen-change message from the filters is not toasted; other errors show their
        // message, or fallback text when it is null.
        if (e.message != "当前界面已改变") {
            ToastUtil.toast(e.message ?: "网络不顺畅，请稍后重试", thisActivity)
        }

        (thisActivity.findViewById<View>(R.id.layout_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
