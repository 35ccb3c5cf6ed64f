/*
 * Error handler for the same chain. On any Throwable it posts ActionHttpError, stops the swipe
 * refresh if the layout has one, and dismisses both progress dialogs before any toast.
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

class InitKt513<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: Function1<T, Unit>,
    private val failFunction: Function0<Unit>
) : Action1<Throwable> {

    @Throws(Throwable::class)
    override fun call(it: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // The Throwable thrown by the screen-changed check is not shown. A null message falls back
        // to a fixed text.
        if (it.message != "当前界面已改变")
            ToastUtil.toast(it.message ?: "网络不顺畅，请稍后重试", thisActivity)
    }
}
