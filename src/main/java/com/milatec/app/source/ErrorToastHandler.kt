/*
 * Does the same cleanup as ErrorHandler when a request fails, but shows the text with a plain
 * Android Toast and then hands the throwable to the caller's errorFunction.
 */
package com.milatec.app.source

import android.view.View
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class ErrorToastHandler<T>(
        private val thisActivity: BaseActivity,
        /**
         * 为 true 时，游客状态不跳转登录页
         */
        private val isSearch: Boolean,

        /**
         * 正常返回数据
         */
        private val function: (data: T?) -> Unit,

        /**
         *  内部校验未成功
         */
        private val failFunction: (wrapper: ResponseWrapper<T>) -> Unit,

        /**
         * 外层 throwable
         */
        private val errorFunction: (e: Throwable) -> Unit

) : Action1<Throwable> {

    override fun call(throwable: Throwable) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())

        thisActivity.dismissProgressDialog()

        // This uses the same filter as ErrorHandler: the guards' screen-changed message is not
        // shown, and a null message becomes a fixed network text.
        if (throwable.message != "当前界面已改变") {
            val msg = if (throwable.message == null) "网络不顺畅，请稍后重试" else throwable.message!!
            val toast = Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT)
            toast.setText(msg)
            toast.show()
        }

        // errorFunction runs after the toast step and also for the screen-changed message, so a
        // caller that must ignore a screen the user has left has to check the message itself.
        errorFunction(throwable)

        // The spinner view is found by a fixed numeric id; if it is missing or is not a
        // SwipeRefreshLayout, nothing happens.
        val ida = thisActivity.findViewById<View>(2131231251)

        if (ida is SwipeRefreshLayout) {
            ida.isRefreshing = false
        }
    }
}
