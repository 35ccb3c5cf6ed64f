/*
 * Error-side partner of InitKt398: it dismisses ProgressView and the activity progress dialog,
 * posts ActionStopRefresh rather than ActionHttpError, and resets the swiperefreshlayout_home
 * spinner. failFunction is not called on this path.
 */
package com.milatec.app.source

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class InitKt399<T>(private val thisActivity: BaseActivity,
                   private val function:(t:T)->Unit,
                   private val failFunction:(ResponseWrapper<T>)->Unit) : Action1<Throwable> {
    override fun call(e: Throwable) {
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // Only the screen-change literal from the guard actions stays silent. A null message
        // becomes the fixed fallback text, so every other error shows a toast.
        if (e.message != "当前界面已改变") {
            var errorMsg = e.message
            if (errorMsg == null) errorMsg = "网络不顺畅，请稍后重试"
            Toast.makeText(thisActivity as Context,
                null,
                Toast.LENGTH_SHORT).apply { setText(errorMsg) }.show()
        }
        (thisActivity.findViewById<View>(R.id.swiperefreshlayout_home) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
