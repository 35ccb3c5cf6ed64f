/*
 * Handles the error side of a request by posting ActionHttpError, stopping the refresh spinner,
 * closing both progress dialogs and toasting the failure.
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

class InitKt277<T>(val thisActivity: MagicBaseActivity, val function: (T) -> Unit, val failFunction: () -> Unit) : Action1<Throwable>{
    override fun call(t: Throwable?) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresh) as? SwipeRefreshLayout)?.setRefreshing(false)
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // This message comes from the screen-check actions and produces no toast; a null message
        // shows the fallback network text.
        if (t?.message != "当前界面已改变"){
            ToastUtil.toast(t?.message?:"网络不顺畅，请稍后重试",thisActivity)
        }
    }
}
