/*
 * Rx error callback for the material push request. It posts an ActionHttpError on the bus, stops a
 * SwipeRefreshLayout with id refresh if the activity has one, dismisses both progress indicators,
 * then toasts the error.
 */
package com.milatec.app.ui.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class MaterialShareErrorAction<T>(private val activity: MagicBaseActivity) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (activity.findViewById<View>(R.id.refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        activity.dismissProgressDialog()
        // An error whose message equals this literal is handled silently, and a null message falls
        // back to the default text.
        if (e.message != "当前界面已改变")
            ToastUtil.toast(e.message ?: "网络不顺畅，请稍后重试", activity)
    }
}
