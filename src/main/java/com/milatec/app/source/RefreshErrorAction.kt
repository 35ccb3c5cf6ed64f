/*
 * Rx error handler for requests made from a BaseActivity. It dismisses the shared ProgressView and
 * the activity dialog, posts ActionStopRefresh, toasts the error unless it is the screen-changed
 * abort, and stops a SwipeRefreshLayout. When built with the three-argument constructor, call()
 * runs WithoutErrorFunction instead of the body here.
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

class RefreshErrorAction<T>(private val activity: BaseActivity,
                            private val isSearch: Boolean,
                            private val function: (T?) -> Unit, private val failFunction: (ResponseWrapper<T>) -> Unit, private val errorFunction: (Throwable) -> Unit) : Action1<Throwable> {
    // Set by the secondary constructor; when set, call() runs that variant instead of the body
    // below (the primary constructor's fields are then unused).
    private var variant: Action1<Throwable>? = null

    /** The variant without isSearch and errorFunction (see WithoutErrorFunction). */
    constructor(thisActivity: BaseActivity, function: (T) -> Unit, failFunction: (ResponseWrapper<T>) -> Unit) :
        this(thisActivity, false, {}, failFunction, {}) {
        // The empty lambdas passed to the primary constructor never run, because call() returns
        // right after the variant.
        variant = WithoutErrorFunction(thisActivity, function, failFunction)
    }

    override fun call(error: Throwable) {
        variant?.let {
            it.call(error)
            return
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        activity.dismissProgressDialog()
        // Without braces, the if guards only the toast, so errorFunction below runs for the abort
        // as well.
        if(error.message!="当前界面已改变")
        // A null message falls back to the default network text.
        ToastUtil.toast(error.message ?: "网络不顺畅，请稍后重试",activity)
        errorFunction(error)
        val refresh = activity.findViewById<View>(R.id.main_view) as? SwipeRefreshLayout
        refresh?.isRefreshing =false
    }

    private class WithoutErrorFunction<T>(private val thisActivity: BaseActivity, private val function: (T) -> Unit, private val failFunction: (ResponseWrapper<T>) -> Unit) : Action1<Throwable> {
        /**
         * Stops the SwipeRefreshLayout with id srl_refresh rather than main_view; the
         * screen-changed abort is again not toasted.
         */
        override fun call(e: Throwable) {
            ProgressView.dismissProgress()
            thisActivity.dismissProgressDialog()
            MagicBus.post(ActionStopRefresh())
            if (e.message != "当前界面已改变") {
                ToastUtil.toast(e.message ?: "网络不顺畅，请稍后重试", thisActivity)
            }
            (thisActivity.findViewById<View>(R.id.srl_refresh) as? SwipeRefreshLayout)?.let {
                it.isRefreshing = false
            }
        }
    }


}
