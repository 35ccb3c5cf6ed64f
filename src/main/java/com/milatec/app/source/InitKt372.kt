/*
 * Error handler for the isSearch variant. It hides progress, posts ActionStopRefresh, dismisses
 * the dialog and toasts the error unless it carries the guard message, then calls errorFunction
 * and stops the spinner under R.id.add.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

internal class InitKt372<T>(
    private val thisActivity: BaseActivity,
    private val isSearch: Boolean,
    private val function: (T) -> Unit,
    private val failFunction: (ResponseWrapper<out T>) -> Unit,
    private val errorFunction: (Throwable) -> Unit
) :
    Action1<Throwable> {

    override fun call(er: Throwable) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        if(er.message != "当前界面已改变") {
            thisActivity.toast(er.message ?: "网络不顺畅，请稍后重试")
        }
        // errorFunction runs for every error, including the screen-changed one whose toast is
        // skipped above.
        errorFunction(er)
        (thisActivity.findViewById<View>(R.id.add) as? SwipeRefreshLayout)?.setRefreshing(false)

    }
}
