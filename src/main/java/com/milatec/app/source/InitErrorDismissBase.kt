/*
 * Handles an Rx error by closing both progress indicators, posting ActionStopRefresh on MagicBus,
 * toasting the error unless it is the activity-changed signal, and then stopping any
 * SwipeRefreshLayout in the activity.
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

class InitErrorDismissBase<T>(private val thisActivity:BaseActivity, private val function:(T)->Unit, private val failFunction:(T)->Unit) : Action1<Throwable> {

    override fun call(e: Throwable) {
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // Errors from the activity-check actions carry this message, so they get no toast; a null
        // message falls back to a generic network text.
        if (e.message!="当前界面已改变") {
            val errorMsg = e.message ?: "网络不顺畅，请稍后重试"
            ToastUtil.toast(errorMsg, thisActivity)
        }
        // With no view under this id the result is null, and the type check skips the reset.
        val swipeRefreshLayout= thisActivity.findViewById<View>(R.id.swipeRefreshLayout)
        if (swipeRefreshLayout is SwipeRefreshLayout)
            swipeRefreshLayout.isRefreshing =false
    }
}
