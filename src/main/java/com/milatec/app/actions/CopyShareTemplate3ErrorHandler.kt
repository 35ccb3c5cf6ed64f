/*
 * Handles a failed request. It dismisses the progress view and the activity's progress dialog,
 * posts ActionStopRefresh and stops the swipe_layout spinner if the layout has one. It then toasts
 * the error message, except for the guard's screen-changed abort.
 */
package com.milatec.app.actions

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.CommandData
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class CopyShareTemplate3ErrorHandler<out T>(private val thisActivity: BaseActivity, private val functor: (CommandData) -> Unit) : Action1<Throwable> {
    override fun call(t: Throwable) {
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // The guard's "screen changed" abort is not shown to the user
        if (t.message != "当前界面已改变")
            // A Throwable with a null message still gets a toast, using the fallback text.
            ToastUtil.toast(t.message ?: "网络不顺畅，请稍后重试", thisActivity)
        (thisActivity.findViewById<View>(R.id.swipe_layout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
