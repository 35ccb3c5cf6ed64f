/*
 * Handles a failed request stream on the UI side. Each variant closes progress indicators and
 * stops a refresh spinner. Each variant also toasts the throwable's message, unless that message
 * is the screen-changed text thrown by the activity guards. The public class builds one private
 * handler per constructor and keeps only a bound reference to that handler's call. Every call() is
 * forwarded there, so adding a variant means adding a private class and a constructor that passes
 * its call.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

/**
 * 错误结果异常Action，统一处理：吐提示，修改动画状态
 *
 * Three variants share this name: the BaseActivity one with shouldShowProgressDialog and
 * errorFunction (WithErrorFunction), the BaseActivity one with three parameters (ForBaseActivity)
 * and the MagicBaseActivity one (ForMagicActivity). Each constructor builds its variant and call()
 * runs it.
 */
class ErrorAction<T> private constructor(private val variant: (Throwable) -> Unit) : Action1<Throwable> {

    /**
     * The handler instance is created once here and captured by the bound reference, so each
     * ErrorAction owns exactly one handler for its whole life.
     */
    constructor(thisActivity: BaseActivity, function: (T) -> Unit, failFunction: (ResponseWrapper<T>) -> Unit,
                shouldShowProgressDialog: Boolean, errorFunction: (Throwable) -> Unit) :
        this(WithErrorFunction(thisActivity, function, failFunction, shouldShowProgressDialog, errorFunction)::call)

    constructor(thisActivity: BaseActivity, function: (data: T?) -> Unit, failFunction: (wrapper: ResponseWrapper<T>) -> Unit) :
        this(ForBaseActivity(thisActivity, function, failFunction)::call)

    constructor(thisActivity: MagicBaseActivity, function: (T) -> Unit, failFunction: () -> Unit) :
        this(ForMagicActivity(thisActivity, function, failFunction)::call)

    override fun call(throwable: Throwable) {
        variant(throwable)
    }

    /**
     * This is the only variant that forwards the throwable to a caller-supplied errorFunction, and
     * it does so after all UI cleanup.
     */
    private class WithErrorFunction<T>(private val thisActivity: BaseActivity, private val function: (T) -> Unit,private  val failFunction: (ResponseWrapper<T>) -> Unit, private val shouldShowProgressDialog: Boolean,private val errorFunction: (Throwable) -> Unit) : Action1<Throwable> {

        override fun call(throwable: Throwable) {
            ProgressView.dismissProgress()
            // ProgressView is always dismissed, but the activity's own dialog is closed only when
            // the caller asked for one.
            if (shouldShowProgressDialog) thisActivity.dismissProgressDialog()
            MagicBus.post(ActionStopRefresh())
            // The check is exact string equality; a null message is not equal, so it falls through
            // to the default network-trouble text.
            if (throwable.message!= "当前界面已改变"){
                val error = throwable.message ?: "网络不顺畅，请稍后重试"
                ToastUtil.toast(error,thisActivity)
            }
            (thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false
            // This still runs for the screen-changed case, so the callback must cope with
            // throwables that were not toasted.
            errorFunction(throwable)
        }

    }

    /**
     * 处理请求异常：关闭进度、停止刷新并提示错误信息
     */
    private class ForBaseActivity<T>(
        private val thisActivity: BaseActivity,
        private val function: (data: T?) -> Unit,
        private val failFunction: (wrapper: ResponseWrapper<T>) -> Unit
    ) : Action1<Throwable> {
        /**
         * A null throwable is accepted: its message compares as null, which differs from the
         * screen-changed text, so the default text is toasted.
         */
        override fun call(throwable: Throwable?) {
            ProgressView.dismissProgress()
            // Unlike WithErrorFunction, this variant always closes the activity dialog and looks
            // up the spinner under refreshView rather than swipeLayout.
            thisActivity.dismissProgressDialog()
            MagicBus.post(ActionStopRefresh())
            if (throwable?.message != "当前界面已改变")
                ToastUtil.toast(throwable?.message ?: "网络不顺畅，请稍后重试", thisActivity)
            (thisActivity.findViewById<View>(R.id.refreshView) as? SwipeRefreshLayout)?.isRefreshing = false
        }
    }

    private class ForMagicActivity<T>(val thisActivity: MagicBaseActivity, val function: (T) -> Unit, val failFunction: () -> Unit) : Action1<Throwable> {
        override fun call(throwable: Throwable) {
            // This variant posts ActionHttpError instead of ActionStopRefresh, and it stops the
            // id_swipe_ly spinner before closing the dialogs.
            MagicBus.post(ActionHttpError())
            (thisActivity.findViewById<View>(R.id.id_swipe_ly) as? SwipeRefreshLayout)?.apply { isRefreshing = false }
            ProgressView.dismissProgress()
            thisActivity.dismissProgressDialog()
            if (throwable.message != "当前界面已改变") {
                // The if/else gives the same result as message ?: default text; the !! cannot fail
                // because the null case is handled first.
                ToastUtil.toast(if (throwable.message == null) {
                    "网络不顺畅，请稍后重试"
                } else {
                    throwable.message!!
                }, thisActivity)
            }
        }
    }
}
