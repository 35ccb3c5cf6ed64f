/*
 * Handles a Throwable that ends a request chain by posting ActionHttpError on MagicBus, stopping a
 * SwipeRefreshLayout, toasting the error and calling failFunction. Which steps run depends on the
 * constructor: the primary one uses its own fields, while each secondary constructor stores an
 * AlwaysToast or ForBaseActivity in variant, and call() then delegates to it. An error whose
 * message equals the one thrown by the ActivityGuard classes is not toasted in any of the three
 * paths. Each path stops a refresh view with a different id.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class ErrorHandler<T>(private val activity: MagicBaseActivity,
                      private val function: (T) -> Unit,
                      private val isShowToast: Boolean,
                      private val failFunction: () -> Unit) : Action1<Throwable> {
    // Set by the secondary constructors; when set, call() runs that variant instead of the body
    // below (the primary constructor's fields are then unused).
    private var variant: Action1<Throwable>? = null

    /** The variant without isShowToast: always toasts and never calls failFunction. */
    constructor(thisActivity: MagicBaseActivity, function: (T) -> Unit, failFunction: () -> Unit) :
        this(thisActivity, function, true, failFunction) {
        variant = AlwaysToast(thisActivity, function, failFunction)
    }

    /** The BaseActivity variant whose failFunction takes the wrapper. */
    constructor(thisActivity: BaseActivity, function: (T?) -> Unit, failFunction: (ResponseWrapper<T>) -> Unit) :
        this(thisActivity, function, true, fun() {}) {
        variant = ForBaseActivity(thisActivity, function, failFunction)
    }

    override fun call(it: Throwable) {
        // Returning right after the variant runs keeps the primary body from also posting the
        // event and calling the no-op failFunction.
        variant?.let { v ->
            v.call(it)
            return
        }
        MagicBus.post(ActionHttpError())

        (activity.findViewById<View>(R.id.swipe_main) as? SwipeRefreshLayout)?.isRefreshing = false
// An abort from the screen guard is not reported to the user
if(it.message!="当前界面已改变"){
        // A Throwable without a message gets the fixed fallback text; the else branch runs only
        // when message is non-null.
        val errorInfo = if (it.message == null) "网络不顺畅，请稍后重试" else it.message!!
        if (isShowToast) activity.toast(errorInfo)
        }
        // failFunction runs for every error, including guard aborts, even though those skip the
        // toast.
        failFunction()
    }

    /**
     * Unlike the primary path, this one also dismisses both progress indicators, toasts through
     * ToastUtil and never calls function or failFunction.
     */
    private class AlwaysToast<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: () -> Unit) : Action1<Throwable> {

        override fun call(e: Throwable) {
            MagicBus.post(ActionHttpError())
            (thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false
            ProgressView.dismissProgress()
            thisActivity.dismissProgressDialog()
            if (e.message != "当前界面已改变") {
                val s = if (e.message == null) "网络不顺畅，请稍后重试" else e.message
                ToastUtil.toast(s!!, thisActivity)
            }
        }
    }

    /**
     * This variant posts ActionStopRefresh instead of ActionHttpError. It clears progress, toasts
     * and stops the superSwiperefresh view, and it calls neither callback.
     */
    private class ForBaseActivity<T>(
        private val thisActivity: BaseActivity,
        private val function: (T?) -> Unit,// 成功函数
        private val failFunction: (ResponseWrapper<T>) -> Unit // 失败函数
    ) : Action1<Throwable> {
        override fun call(t: Throwable?) {


            ProgressView.dismissProgress()
            thisActivity.dismissProgressDialog()
            MagicBus.post(ActionStopRefresh())
            // A null Throwable makes this line throw a NullPointerException before the toast and
            // the refresh stop.
            if (t!!.message != "当前界面已改变") {

                ToastUtil.toast(t.message ?: "网络不顺畅，请稍后重试", thisActivity)
            }
            (thisActivity.findViewById<View>(R.id.superSwiperefresh) as? SwipeRefreshLayout)?.let {
                it.isRefreshing = false;
            }

        }

    }
}
