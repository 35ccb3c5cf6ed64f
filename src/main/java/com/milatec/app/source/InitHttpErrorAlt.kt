/*
 * Handles an Rx error by posting ActionHttpError, stopping any SwipeRefreshLayout, toasting the
 * message when isShowToast is set, and finally calling failFunction.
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

class InitHttpErrorAlt<T>(private val thisActivity:MagicBaseActivity, private val function:(T)->Unit, private val isShowToast:Boolean, private val failFunction:()->Unit) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        val swipeRefreshLayout= thisActivity.findViewById<View>(R.id.swipeRefreshLayout)
        if (swipeRefreshLayout is SwipeRefreshLayout)
            swipeRefreshLayout.isRefreshing =false
        // The activity-changed message never gets a toast; for other errors isShowToast decides,
        // and a null message uses the generic network text.
        if (e.message!="当前界面已改变") {
            val errorMsg = e.message ?: "网络不顺畅，请稍后重试"
            if (isShowToast)
                ToastUtil.toast(errorMsg, thisActivity)
        }
            // failFunction runs for every error, the activity-changed one included, with no
            // current-activity check.
            failFunction()
    }
}
