/*
 * Error handler that takes a RefreshHandler. It posts ActionHttpError, stops the swipe spinner and
 * closes both the ProgressView and the activity's progress dialog. It then toasts the error text,
 * or a fixed default when the message is null.
 */
package com.milatec.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class RefreshAction3<T>(private val thisActivity: MagicBaseActivity, private val parent: RefreshHandler):Action1<Throwable>{
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        (this.thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.isRefreshing=false
        ProgressView.dismissProgress()
        this.thisActivity.dismissProgressDialog()
        // Only the screen-changed text thrown by the guards skips the toast; there is no
        // isShowToast switch here.
        if (t.message != "当前界面已改变") {//当前界面已改变
            var message = "网络不顺畅，请稍后重试"
            if (t.message != null) {
                message = t.message!!
            }
            thisActivity.toast(message)
        }
    }
}
