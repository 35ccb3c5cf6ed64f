/*
 * Error handler for a CommandData request. It clears every loading indicator and shows the error
 * text, unless the error is the changed-activity message thrown by CommandDataGuard. It then stops
 * the swipe refresh.
 */
package com.milatec.app.ui.fragment

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.CommandData

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class CommandDataFailure<T>(private val thisActivity:BaseActivity, val functor: (CommandData) -> Unit) :
        Action1<Throwable> {
    override fun call(t: Throwable) {
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // The guard's message is matched exactly; any other text, or a null message, goes to the
        // else branch.
        when (t.message) {
            "当前界面已改变" -> {
                //当前界面改变
            }
            else -> {
                // A null message shows the fixed fallback text instead.
                ToastUtil.toast(t.message?:"网络不顺畅，请稍后重试", thisActivity)
            }
        }
        // as? gives null when the view with this id is missing or is not a SwipeRefreshLayout, and
        // the next line then does nothing.
        val swipeRefreshLayout = thisActivity.findViewById<View>(2131231254) as? SwipeRefreshLayout
        swipeRefreshLayout?.isRefreshing=false
    }
}
