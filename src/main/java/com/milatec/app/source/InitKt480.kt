/*
 * Error handler for a request tied to a BaseActivity: it clears the progress views, posts
 * ActionStopRefresh, toasts the error, hands it to errorFunction and then stops the swipe refresh.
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

/**
 *    Request error: hides the progress, shows the message unless the screen has
 *    changed, then passes the error on.
 */
class InitKt480<T>(private val thisActivity: BaseActivity, private val isSearch: Boolean,
                                private val function: (T) -> Unit,
                                private val failFunction: (ResponseWrapper<T>) -> Unit,
                                private val errorFunction: (Throwable) -> Unit) : Action1<Throwable> {

    override fun call(e: Throwable) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        // The message thrown by InitKt481 and InitKt484 when the activity is no longer current is
        // not toasted. A null message falls back to a fixed text.
        if (e.message != "当前界面已改变") {
            ToastUtil.toast(e.message ?: "网络不顺畅，请稍后重试", thisActivity)
        }
        errorFunction.invoke(e)
        (thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.setRefreshing(false)
    }
}
