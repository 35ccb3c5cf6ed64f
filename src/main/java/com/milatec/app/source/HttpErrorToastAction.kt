/*
 * Handles a request error by posting ActionHttpError on MagicBus and clearing the refresh state of
 * a main_view SwipeRefreshLayout, then toasts the error and reports the failure.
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

class HttpErrorToastAction<T>(private val activity: MagicBaseActivity,
                              private val function: (T?) -> Unit,
                              private val isShowToast: Boolean,
                              private val failFunction: () -> Unit) : Action1<Throwable> {

    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        val refresh = activity.findViewById<View>(R.id.main_view) as? SwipeRefreshLayout
        refresh?.isRefreshing =false
        // The screen-changed abort is not toasted, yet failFunction below still runs for it; when
        // isShowToast is false, no toast appears at all.
        if(t.message!="当前界面已改变"){
            val error=t.message ?: "网络不顺畅，请稍后重试"
            if (isShowToast)
                ToastUtil.toast(error,activity)
        }
        failFunction()
    }

}
