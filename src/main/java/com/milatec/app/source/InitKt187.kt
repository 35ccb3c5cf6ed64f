/*
 * Handles a Throwable from the request chain: it posts ActionHttpError, stops any swipe refresh,
 * closes both progress indicators and shows the error as a toast.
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
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class InitKt187<T> (activity:MagicBaseActivity,function:(T)->Unit,failFunction:()->Unit): Action1<Throwable> {
    val thisActivity=activity

    val function:(T)->Unit=function

    val failFunction:()->Unit=failFunction

    override fun call(it: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // The screen-changed Throwable thrown by InitKt185 gets no toast. Any other error shows
        // its own message, or a fixed fallback text when that message is null.
        if (it.message!="当前界面已改变")
        ToastUtil.toast(it.message?:"网络不顺畅，请稍后重试", thisActivity)
    }
}
