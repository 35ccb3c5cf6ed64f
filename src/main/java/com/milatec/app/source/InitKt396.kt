/*
 * Error-side partner of InitKt395: for any Throwable it posts ActionHttpError, stops the
 * swiperefreshlayout_home spinner and closes both progress indicators before deciding on a toast.
 * Unlike InitKt393, this call does not invoke failFunction.
 */
package com.milatec.app.source

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class InitKt396<T>(private val thisActivity:MagicBaseActivity,
                   private val  function:(t:T)->Unit,
                   private val failFunction:()->Unit) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swiperefreshlayout_home) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // The screen-change literal thrown by the guard actions gets no toast. Every other error
        // is shown, with the fixed fallback text when message is null.
        if (e.message != "当前界面已改变") {
            var errorMsg = e.message
            if (errorMsg == null) errorMsg = "网络不顺畅，请稍后重试"
            Toast.makeText(thisActivity as Context, null, Toast.LENGTH_SHORT).apply { setText(errorMsg) }.show()
        }
    }
}
