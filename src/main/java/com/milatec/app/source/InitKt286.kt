/*
 * Handles a failed request for a MagicBaseActivity. It posts ActionHttpError rather than
 * ActionStopRefresh, stops pull-to-refresh, may toast, and then calls failFunction.
 */
package com.milatec.app.source

import android.app.Activity
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class InitKt286<T : Any> private constructor() : Action1<Throwable> {

    private var thisActivity: MagicBaseActivity? = null
    private var function: ((T) -> Unit)? = null
    private var isShowToast: Boolean = false
    private var failFunction: (()->Unit)? = null


    constructor(thisActivity: MagicBaseActivity, function: (T) -> Unit, isShowToast: Boolean, failFunction: ()->Unit): this() {
        this.thisActivity = thisActivity
        this.function = function
        this.isShowToast = isShowToast
        this.failFunction = failFunction
    }


    override  fun call(it: Throwable) {

        MagicBus.post(ActionHttpError())
        val refresh = (thisActivity as Activity).findViewById<View?>(R.id.refresh_layout) as?  SwipeRefreshLayout
        refresh?.isRefreshing=false

        // For example, a null message with isShowToast true toasts the network-retry text. The
        // screen-changed message never toasts, whatever isShowToast says.
        if (it.message != "当前界面已改变") {
            val msg= it.message ?: "网络不顺畅，请稍后重试"
            if (isShowToast) {
               ToastUtil.toast(msg, thisActivity!!)
            }
        }
        // This runs for every error, including the screen-changed one, so the callback may run
        // after the user has left thisActivity.
        failFunction!!()

    }
}
