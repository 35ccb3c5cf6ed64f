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

/**
 * Error handler paired with InitKt81's layout id. It posts ActionHttpError, stops the
 * R.id.swipeRefresh layout and dismisses both progress indicators, then shows the error through
 * ToastUtil.
 */
class InitKt82<T>(
        private val thisActivity: MagicBaseActivity,
        private val function: (T) -> Unit,
        private val failFunction: () -> Unit
) : Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipeRefresh) as? SwipeRefreshLayout)?.setRefreshing(false)
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // The activity-changed message thrown by InitKt80 and InitKt83 is suppressed; a null
        // message is replaced by the default text.
        if (t.message!="当前界面已改变") {
            val message = t.message ?: "网络不顺畅，请稍后重试"
            ToastUtil.toast(message, thisActivity)
        }
    }
}
