/*
 * Handles a failed search request. Unlike ErrorCallbackAction, it always closes the progress
 * dialog and calls no error callback. It only clears the loaders, posts the stop-refresh event and
 * toasts the failure.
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

class SearchErrorAction<T>(private val thisActivity: BaseActivity, private val isSearch: Boolean,private val function: (T) -> Unit, private val failFunction: (ResponseWrapper<T>) -> Unit) : Action1<Throwable> {
    override fun call(e: Throwable) {
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        // The screen-changed message thrown by the guard classes is not shown. A null message
        // becomes the generic network text.
        if (e.message != "当前界面已改变") {
            ToastUtil.toast(e.message?:"网络不顺畅，请稍后重试", thisActivity)
        }
        (thisActivity.findViewById<View>(R.id.srl_refresh) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }

    }
}
