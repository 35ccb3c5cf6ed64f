/*
 * Handles a failed request by clearing every loading indicator the screen may show, telling the
 * user what went wrong, and then passing the throwable to the caller's error callback.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class ErrorCallbackAction<T>(private val thisActivity: BaseActivity, private val function: (T) -> Unit, private val failFunction: (ResponseWrapper<T>) -> Unit, private val shouldShowProgressDialog:Boolean, private val errorFunction: (Throwable) -> Unit) : Action1<Throwable> {
    override fun call(e: Throwable) {
        ProgressView.dismissProgress()
        if (shouldShowProgressDialog){
            thisActivity.dismissProgressDialog()
        }

        MagicBus.post(ActionStopRefresh())
        // No toast is shown for the screen-changed message that GuardWithErrorAction throws, since
        // that abort is not a network fault. A null message falls back to the generic retry text.
        if (e.message != "当前界面已改变") {
            ToastUtil.toast(e.message ?: "网络不顺畅，请稍后重试", thisActivity)
        }
        (thisActivity.findViewById<View>(R.id.srl_refresh) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
        errorFunction.invoke(e)
    }
}
