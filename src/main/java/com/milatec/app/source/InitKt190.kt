/*
 * Handles a Throwable for a BaseActivity. It closes both progress indicators, posts
 * ActionStopRefresh, shows the error as a toast and then stops any swipe refresh.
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

class InitKt190<T> (activity:BaseActivity,function:(T?)->Unit,failFunction:(ResponseWrapper<out T>)->Unit): Action1<Throwable> {
    val thisActivity=activity

    val function:(T?)->Unit=function

    val failFunction:(ResponseWrapper<out T>)->Unit=failFunction
    override fun call(it: Throwable) {
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // This posts ActionStopRefresh, where InitKt187 posts ActionHttpError.
        MagicBus.post(ActionStopRefresh())


        // The screen-changed Throwable from InitKt188, InitKt19 or InitKt191 gets no toast. Any
        // other error shows its own message, or a fixed fallback text when that message is null.
        if (it.message!="当前界面已改变")
            ToastUtil.toast(it.message?:"网络不顺畅，请稍后重试", thisActivity)

        (thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing =
                false
    }
}
