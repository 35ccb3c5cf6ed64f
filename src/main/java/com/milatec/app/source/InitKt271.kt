/*
 * Handles a failed request as an RxJava Action1 on a Throwable by posting ActionHttpError,
 * stopping the screen's refresh spinner and progress dialogs, and toasting the error.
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

class InitKt271<T>(val thisActivity: MagicBaseActivity, val function: (T) -> Unit, val failFunction: () -> Unit) : Action1<Throwable>{
    override fun call(t: Throwable?) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresh) as? SwipeRefreshLayout)?.setRefreshing(false)
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // The screen-check actions such as InitKt272 throw this exact message, so that error shows
        // no toast; a null message falls back to a generic network text.
        if (t?.message != "当前界面已改变"){
            ToastUtil.toast(t?.message ?:"网络不顺畅，请稍后重试",thisActivity)
        }
    }
}
