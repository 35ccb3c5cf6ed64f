/*
 * Handles a failed promotion request by posting ActionHttpError, stopping any swipe refresh,
 * dismissing both progress views and toasting the error.
 */
package com.milatec.app.ui.pdd.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class PddPromotionErrorAction<T>(private val activity: MagicBaseActivity, private val owner: PddPromotionClick) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (activity.findViewById<View>(R.id.swipe) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        activity.dismissProgressDialog()
        val message = e.message
        // This one message gets no toast; a null message falls back to a generic network text.
        if (message != "当前界面已改变") {
            ToastUtil.toast(message ?: "网络不顺畅，请稍后重试",activity)
        }
    }
}
