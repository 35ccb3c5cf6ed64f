/*
 * Error handler for the search request stream. It closes both progress indicators, posts
 * ActionStopRefresh on MagicBus, toasts the error and stops the srl_product refresh when that view
 * is a SwipeRefreshLayout. It pairs with MenuWebviewActivitySearchGuard, whose screen-changed
 * throw ends up here.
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

class MenuWebviewActivitySearchError<T>(
    private val thisActivity: BaseActivity,
    private val isSearch: Boolean,
    private val menuActivity: MenuWebviewActivity
): Action1<Throwable> {
    override fun call(it: Throwable) {
        // Cleanup runs before the message check, so the silent screen-changed case still closes
        // progress and stops refresh.
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        // The screen-changed error from MenuWebviewActivitySearchGuard stays silent;
        // others show their message, or a fallback when it is null.
        if(it.message != "当前界面已改变") {
            ToastUtil.toast(it.message?:"网络不顺畅，请稍后重试", thisActivity)
        }
        (thisActivity.findViewById<View>(R.id.srl_product) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
