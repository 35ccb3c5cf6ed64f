/*
 * Handles a failed call for `thisActivity`. It posts ActionHttpError, turns off the fresh_main
 * refresh spinner, hides both progress indicators and toasts the failure.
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

class InitKt301<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (t: T) -> Unit,
    private val failFunction: () -> Unit
) : Action1<Throwable> {

    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.fresh_main) as? SwipeRefreshLayout)?.isRefreshing=false
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // The screen-changed message thrown by InitKt299 and InitKt302 is left silent. A missing
        // message is replaced by the generic network text.
        if (e.message != "当前界面已改变")
            ToastUtil.toast(e.message ?: "网络不顺畅，请稍后重试", thisActivity)
    }

}
