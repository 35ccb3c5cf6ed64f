/*
 * Handles an Rx error for a request made by thisActivity. It dismisses both progress views, posts
 * ActionStopRefresh on MagicBus and stops the activity's swipe refresh. It shows a toast unless
 * the error is the screen-changed case, then hands the throwable to errorFunction.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class BaseErrorSecondAction<T> (val thisActivity: BaseActivity,
                     val function: (T?) -> Unit,
                     val failFunction: (ResponseWrapper<T?>) -> Unit,
                     val shouldShowProgressDialog:Boolean,
                     val errorFunction:(Throwable?)->Unit): Action1<Throwable> {
    override fun call(throwable: Throwable) {
        ProgressView.dismissProgress()
        if(shouldShowProgressDialog){
            thisActivity.dismissProgressDialog()
        }
        MagicBus.post(ActionStopRefresh())
        // This text is exactly what BaseGuardAction and BaseGuardSecondAction throw when the
        // activity is no longer current, so that case ends without a toast.
        if (throwable.message != "当前界面已改变") {
            // A throwable with a null message gets a fixed network retry text instead.
            ToastUtil.toast(if (throwable.message == null) {
                "网络不顺畅，请稍后重试"
            } else {
                throwable.message!!
            }, thisActivity)
        }
        (thisActivity.findViewById<View>(R.id.id_swipe_ly) as? SwipeRefreshLayout)?.apply {
            isRefreshing = false
        }
        errorFunction(throwable)
    }
}
