/*
 * Error handler for a search request. It closes the progress dialog and ProgressView, posts
 * ActionStopRefresh on MagicBus, and stops the layout_pull refresh spinner if one exists. The
 * error message is toasted, with a network fallback text when the message is null.
 */
package com.milatec.app.ui

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class SearchErrorAction<T>(private val thisActivity: BaseActivity,
                           private val isSearch: Boolean,
                           private val webActivity: CommonWebViewActivity
) : Action1<Throwable> {

    override fun call(throwable: Throwable) {
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        // The page-changed error thrown by SearchCurrentActivityCheck gets no toast, but the
        // cleanup before and after this check still runs.
        if (throwable.message!="当前界面已改变") {
            val tip = throwable.message ?: "网络不顺畅，请稍后重试"
            ToastUtil.toast(tip, thisActivity)
        }
        (thisActivity.findViewById<View>(R.id.layout_pull) as? SwipeRefreshLayout)?.isRefreshing = false
    }

}
