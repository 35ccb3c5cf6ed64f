/*
 * Handles a stream error for a MagicBaseActivity by posting ActionHttpError, stopping any
 * swipeRefresh spinner, hiding both progress indicators and toasting the message.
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

class InitKt468<T>(private val thisActivity: MagicBaseActivity, private val function: (T)->Unit, private val failFunction: ()->Unit) : Action1<Throwable> {

    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipeRefresh) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // The screen-changed message from the guard actions is not toasted, and a null message
        // falls back to a fixed text.
        if (e.message != "当前界面已改变") {
            ToastUtil.toast(e.message?:"网络不顺畅，请稍后重试", thisActivity)
        }
    }
}
