/*
 * Reacts to a request error for the given activity. It posts an ActionHttpError, clears the
 * spinner if the id_home view is a SwipeRefreshLayout, dismisses both progress indicators, and
 * shows the message with ToastUtil.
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

class InitKt92<T>(private val thisActivity: MagicBaseActivity, private val function: (data: T) -> Unit, private val failFunction: () -> Unit)
    : Action1<Throwable> {

    override fun call(wrapper: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.id_home) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        val msg = wrapper.message
        // No toast appears for the screen-changed message, and a null message uses the fallback
        // network text.
        if (wrapper.message != "当前界面已改变") {
            ToastUtil.toast(msg ?: "网络不顺畅，请稍后重试", thisActivity)
        }
    }
}
