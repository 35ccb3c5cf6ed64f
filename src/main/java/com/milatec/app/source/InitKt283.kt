/*
 * Handles a failed request much like InitKt280, but it dismisses ProgressView before the
 * activity's dialog and requires a non-null type parameter.
 */
package com.milatec.app.source

import android.app.Activity
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class InitKt283<T : Any> private constructor() : Action1<Throwable> {

    private var thisActivity: BaseActivity? = null
    private var function: ((T) -> Unit)? = null
    private var failFunction: ((Any)->Unit)? = null


    constructor(thisActivity: BaseActivity, function: (T) -> Unit, failFunction: (Any)->Unit): this() {
        this.thisActivity = thisActivity
        this.function = function
        this.failFunction = failFunction
    }


    override fun call(it: Throwable) {

        ProgressView.dismissProgress()
        thisActivity!!.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())

        // The screen-changed message stays silent because the guard that threw it found the user
        // on another screen. Any other error toasts, with a network-retry text when message is
        // null.
        if (it.message != "当前界面已改变") ToastUtil.toast(it.message ?: "网络不顺畅，请稍后重试", thisActivity!!)

        // The as? cast makes this a no-op when the layout lacks a SwipeRefreshLayout with this id.
        val refresh = (thisActivity as Activity).findViewById<View?>(R.id.refresh_layout) as?  SwipeRefreshLayout
        refresh?.isRefreshing=false
    }
}
