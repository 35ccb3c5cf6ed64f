/*
 * Handles a parsed ResponseWrapper for any MagicBaseActivity. Guests go to LoginMainActivity with
 * action=logout, non-null success data goes to function, and failures go to the no-argument
 * failFunction. Each callback runs only while the activity is still current. Unlike InitKt282, it
 * dismisses no progress dialog and toasts failures only when isShowToast is set.
 */
package com.milatec.app.source

import android.app.Activity
import android.content.Context
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt285<T : Any> private constructor() : Action1<ResponseWrapper<T>> {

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


    override fun call(it: ResponseWrapper<T>) {
        if (it.is_guest) {
            ToastUtil.toast(it.message,thisActivity!!)
            commonX.loginForwardActivity = thisActivity
            (thisActivity as Context).startActivity<LoginMainActivity>("action" to "logout")
            // Only non-home activities are finished. The return skips ActionStopRefresh and the
            // refresh reset below.
            if(thisActivity!! !is HomeActivity)thisActivity!!.finish()
            return }
        else {
            if (it.status) {
                if (it.data == null) NLog.e("okhttp:data is null")
                NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
                // function takes a non-null T, so a successful response whose null data is only
                // logged above skips it.
                if (commonX.currentActivity == (thisActivity as Activity)) it.data?.let { function!!(it) } }
            else {
                // With isShowToast false, a failure is silent. failFunction receives no argument,
                // so the wrapper's message is not passed to it.
                if (isShowToast)
                ToastUtil.toast(it.message,thisActivity!!)
                if (commonX.currentActivity == (thisActivity as Activity)) failFunction!!() }
        }
        // Posted for every non-guest response, whether it succeeded or failed, even when the
        // activity is no longer current and no callback ran.
        MagicBus.post(ActionStopRefresh())
        val refresh = (thisActivity as Activity).findViewById<View?>(R.id.refresh_layout) as?  SwipeRefreshLayout
        refresh?.isRefreshing=false
    }
}
