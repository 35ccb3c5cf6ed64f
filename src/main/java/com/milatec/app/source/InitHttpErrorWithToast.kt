/*
 * Handles an Rx error by posting ActionHttpError, stopping any SwipeRefreshLayout, optionally
 * toasting the message, and then calling failFunction. Progress indicators are left as they are.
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

class InitHttpErrorWithToast<T>(private val thisActivity:MagicBaseActivity, private val function:(T)->Unit, private val isShowToast:Boolean, private val failFunction:()->Unit) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        val swipeRefreshLayout= thisActivity.findViewById<View>(R.id.swipeRefreshLayout)
        if (swipeRefreshLayout is SwipeRefreshLayout)
            swipeRefreshLayout.isRefreshing =false
        // The toast needs both a message other than the activity-changed one and isShowToast set
        // to true.
        if (e.message!="当前界面已改变") {
            val errorMsg = e.message ?: "网络不顺畅，请稍后重试"
            if (isShowToast)
                ToastUtil.toast(errorMsg, thisActivity)
        }
            // Called after the toast logic for every error, whatever the message, and whether or
            // not the activity is still current.
            failFunction()
    }
}
