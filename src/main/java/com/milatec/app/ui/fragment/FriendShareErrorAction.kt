/*
 * Handles a failed share request by hiding both progress indicators, posting ActionStopRefresh and
 * toasting the error message, or a default text when it is null.
 */
package com.milatec.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class FriendShareErrorAction<T>(
    private val thisActivity: BaseActivity,
    private val friend: FriendFragment
) : Action1<Throwable> {
    override fun call(throwable: Throwable?) {

        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // A throwable whose message is exactly "当前界面已改变" gets no toast; a null throwable still
        // gets the default message.
        if (throwable?.message != "当前界面已改变") ToastUtil.toast(
            throwable?.message ?: "网络不顺畅，请稍后重试",
            thisActivity
        )
        // stop the page's swipe refresh indicator, if it has one
        (thisActivity.findViewById<View>(2131231254) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
