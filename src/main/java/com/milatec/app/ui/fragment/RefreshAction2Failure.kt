/*
 * Reports an error from the product request. It posts ActionHttpError and stops the swipe spinner.
 * When isShowToast is set, it toasts the Throwable's message, or a fixed default if that message
 * is null.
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

class RefreshAction2Failure<T>(private val thisActivity: MagicBaseActivity, private val isShowToast: Boolean, private val parent: RefreshAction2<T>):Action1<Throwable>{
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        (this.thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.isRefreshing=false
        // Errors carrying the guard's screen-changed text stay silent, because the user has
        // already left that screen.
        if (t.message != "当前界面已改变") {//当前界面已改变
            var message = "网络不顺畅，请稍后重试"
            if (t.message != null) {
                message = t.message!!
            }
            if (isShowToast) {
                thisActivity.toast(message)
            }
        }
    }
}
