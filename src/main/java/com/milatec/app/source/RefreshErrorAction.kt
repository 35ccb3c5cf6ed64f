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

/**
 * Rx error handler that clears progress dialogs and the refresh spinner, then always passes the
 * error to errorFunction.
 */
class RefreshErrorAction<T>(private val activity: BaseActivity,
                            private val isSearch: Boolean,
                            private val function: (T?) -> Unit, private val failFunction: (ResponseWrapper<T>) -> Unit, private val errorFunction: (Throwable) -> Unit) : Action1<Throwable> {
    override fun call(error: Throwable) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        activity.dismissProgressDialog()
        // No toast for the check actions' screen-changed abort; a null message shows the generic
        // network text instead.
        if(error.message!="当前界面已改变")
        ToastUtil.toast(error.message ?: "网络不顺畅，请稍后重试",activity)
        errorFunction(error)
        val refresh = activity.findViewById<View>(R.id.main_view) as? SwipeRefreshLayout
        refresh?.isRefreshing =false
    }


}
