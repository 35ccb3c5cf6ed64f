/*
 * Handles the error end of an Rx request chain. It posts ActionHttpError on MagicBus, stops any
 * pull-to-refresh spinner, closes the progress indicators and toasts the error text.
 */
package com.milatec.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R.id
import com.milatec.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class FunctionClickTbError<T>(
    private val thisActivity: MagicBaseActivity,
    private val handler: FunctionClickHandler,
    private val fromStr:String
):Action1<Throwable>{
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        // This is null if the activity has no view with this id. A view of another class is
        // skipped by the type check.
        val swipeRefreshLayout = thisActivity.findViewById<View>(id.recycleRefreshLayout)
        if(swipeRefreshLayout!=null && swipeRefreshLayout is SwipeRefreshLayout){
            swipeRefreshLayout.isRefreshing=false
        }
        // Both the shared ProgressView and the activity's dialog are dismissed, so either
        // indicator the request opened is closed.
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // No toast when the guard aborted because the screen changed
        if(t.message!="当前界面已改变"){
            // A null message is not equal to the guard text, so it reaches this toast and falls
            // back to the fixed network text.
            ToastUtil.toast(t.message?:"网络不顺畅，请稍后重试",thisActivity)
        }

    }
}
