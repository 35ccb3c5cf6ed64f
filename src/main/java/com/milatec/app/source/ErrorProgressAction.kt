/*
 * Handles a failed Rx request for a screen. It posts ActionHttpError on MagicBus and stops the
 * base_srl refresh spinner when that view is a SwipeRefreshLayout. It then closes both progress
 * indicators and toasts the error message, unless the message is the screen-changed one.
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

class ErrorProgressAction<T>(private val thisActivity: MagicBaseActivity, private val function: (T)->Unit, private val failFunction:()->Unit):Action1<Throwable> {
    override fun call(e: Throwable?) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.base_srl) as? SwipeRefreshLayout)?.isRefreshing=false
        // Both the shared ProgressView and the activity's own dialog are dismissed, so neither
        // stays open after the failure.
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // CurrentActivityLogAction throws with this exact text when the screen is no longer
        // current, and such errors are not toasted.
        if (e?.message!="当前界面已改变"){
            var tips=e?.message
            // A throwable without a message, such as a bare Throwable(), falls back to the default
            // tip string.
            if (tips==null){
                tips="网络不顺畅，请稍后重试"
            }
            ToastUtil.toast(tips as String,thisActivity)
        }

    }
}
