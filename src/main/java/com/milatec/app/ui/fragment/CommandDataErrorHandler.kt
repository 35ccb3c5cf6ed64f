/*
 * Cleans up the UI after a failed request. It dismisses both progress indicators, posts
 * ActionStopRefresh and stops the activity's swipeLayout spinner. It shows the error as a toast,
 * unless the error is the screen-changed message that CurrentActivityGuard throws.
 */
package com.milatec.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.CommandData
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class CommandDataErrorHandler<T> (private val thisActivity: BaseActivity, private val functor: (CommandData?) -> Unit) : Action1<Throwable> {
    override fun call(t: Throwable?) {
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // The screen-changed error means the user has already left this activity, so no toast is
        // shown for it. Any other error shows its message, or the generic network text when the
        // message is null.
        if (t?.message != "当前界面已改变"){
            ToastUtil.toast(t?.message?:"网络不顺畅，请稍后重试", thisActivity)
        }
        (thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false
    }

}
