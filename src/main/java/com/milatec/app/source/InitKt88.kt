/*
 * Cleans up after a failed request for the given activity. It posts an ActionHttpError, stops the
 * swipe-refresh spinner found under id_smart_refresh_layout if that view is a SwipeRefreshLayout,
 * and dismisses both progress indicators. It then toasts the error text.
 */
package com.milatec.app.source

import android.view.View
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class InitKt88<T>(private val thisActivity: MagicBaseActivity, private val function: (data: T) -> Unit, private val failFunction: () -> Unit)
    : Action1<Throwable> {

    override fun call(wrapper: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.id_smart_refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        val msg = wrapper.message
        // The screen-changed message thrown by checks such as InitKt89 is swallowed without a
        // toast, and a null message falls back to the default network text.
        if (wrapper.message != "当前界面已改变") {
            Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                setText(msg ?: "网络不顺畅，请稍后重试")

            }.show()
        }
    }
}
