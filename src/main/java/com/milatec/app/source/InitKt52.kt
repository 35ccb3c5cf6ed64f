/*
 * Error handler for requests made from a BaseActivity. It dismisses both progress dialogs, posts
 * ActionStopRefresh rather than ActionHttpError, toasts the error and clears the swipe refresh.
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

class InitKt52<T : Any>(

    private val thisActivity: BaseActivity,

    private val function: Function1<T, Unit>,

    private val failFunction: Function1<T, Unit>
) : Action1<Throwable> {

    override fun call(it: Throwable) {

        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // The screen-changed message from the guard step is not toasted. A Throwable with no
        // message shows a fixed fallback text.
        if (it.message != "当前界面已改变") ToastUtil.toast(it.message ?: "网络不顺畅，请稍后重试", thisActivity)
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false

    }
}
