/*
 * Handles a failed request for a BaseActivity. It clears the ProgressView spinner and the
 * activity's progress dialog, posts ActionStopRefresh on MagicBus and stops pull-to-refresh. It
 * toasts the error unless it is the screen-changed message thrown by InitKt281, InitKt284 or
 * InitKt287.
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

class InitKt280<T> private constructor() : Action1<Throwable> {

    private var thisActivity: BaseActivity? = null
    private var function: ((T) -> Unit)? = null
    private var isShow: Boolean = false
    private var failFunction: ((Any)->Unit)? = null


    constructor(thisActivity: BaseActivity, function: (T) -> Unit, isShow: Boolean, failFunction: (Any)->Unit) : this() {
        this.thisActivity = thisActivity
        this.function = function
        this.isShow = isShow
        this.failFunction = failFunction
    }


    override fun call(e: Throwable) {

        // thisActivity is set only by the public constructor; the private no-arg one leaves it
        // null, and this !! would then throw.
        thisActivity!!.dismissProgressDialog()
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())

        // A null message shows the network-retry text instead, so every error except the
        // screen-changed one produces a toast.
        if (e.message != "当前界面已改变") ToastUtil.toast(e.message ?: "网络不顺畅，请稍后重试", thisActivity!!)
        // The as? cast makes the refresh reset do nothing on layouts that have no refresh_layout
        // or hold another view type under that id.
        val refresh = (thisActivity as Activity).findViewById<View?>(R.id.refresh_layout) as?  SwipeRefreshLayout
        refresh?.isRefreshing=false

    }
}
