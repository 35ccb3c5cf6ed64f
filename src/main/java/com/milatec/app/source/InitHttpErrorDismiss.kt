/*
 * Handles an Rx error by posting ActionHttpError, stopping any SwipeRefreshLayout, dismissing both
 * ProgressView and the activity's progress dialog, then toasting the message. It does not call
 * failFunction.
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

class InitHttpErrorDismiss<T>(private val thisActivity:MagicBaseActivity, private val function:(T)->Unit, private val failFunction:()->Unit) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        val swipeRefreshLayout= thisActivity.findViewById<View>(R.id.swipeRefreshLayout)
        if (swipeRefreshLayout is SwipeRefreshLayout)
            swipeRefreshLayout.isRefreshing =false
        // Both dismissals run before the toast check, so the indicators close even for the
        // activity-changed error.
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // Only the activity-changed message from the check actions is kept silent; a null message
        // falls back to the generic network text.
        if (e.message!="当前界面已改变") {
            val errorMsg = e.message ?: "网络不顺畅，请稍后重试"
            ToastUtil.toast(errorMsg, thisActivity)
        }
    }
}
