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

class ErrorAction<T>(val thisActivity: MagicBaseActivity, val function: (T) -> Unit, val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.id_swipe_ly) as? SwipeRefreshLayout)?.apply { isRefreshing = false }
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // Guard actions throw with this exact text when the screen changed; that case gets no
        // toast.
        if (throwable.message != "当前界面已改变") {
            // A null message falls back to a generic network-error text; otherwise the message is
            // shown as is.
            ToastUtil.toast(if (throwable.message == null) {
                "网络不顺畅，请稍后重试"
            } else {
                throwable.message!!
            }, thisActivity)
        }
    }
}
