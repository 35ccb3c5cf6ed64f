/*
 * Handles a parsed ResponseWrapper like InitKt282, with one difference: when built with isSearch
 * true, a guest response is not sent to login but handled by its status. Success passes possibly
 * null data to function, and failure passes the whole wrapper to failFunction, each only while
 * thisActivity is current. After either branch, all loading indicators are reset.
 */
package com.milatec.app.source

import android.app.Activity
import android.content.Context
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.SuperSearchActivity

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt288<T : Any> private constructor() : Action1<ResponseWrapper<T>> {

    private var thisActivity: BaseActivity? = null
    private var function: ((T?) -> Unit)? = null
    private var failFunction: ((Any)->Unit)? = null
    private var errorFunction: ((Any)->Unit)? = null
    private var isSearch: Boolean = false


    constructor(thisActivity: BaseActivity, isSearch: Boolean, function: (T?) -> Unit, failFunction: (Any)->Unit, errorFunction: (Any)->Unit): this() {
        this.thisActivity = thisActivity
        this.function = function
        this.failFunction = failFunction
        this.errorFunction = errorFunction
        this.isSearch = isSearch
    }


    override fun call(it: ResponseWrapper<T>) {
        // For example, with is_guest true and isSearch true this test fails, so a guest search
        // result goes to the status check below instead of logging out.
        if (it.is_guest&&!isSearch) {
            ToastUtil.toast(it.message,thisActivity!!)
            commonX.loginForwardActivity = thisActivity as MagicBaseActivity?
            (thisActivity as Context).startActivity<LoginMainActivity>("action" to "logout")
            // HomeActivity is kept open. Returning here skips the indicator cleanup at the end.
            if(thisActivity!! !is HomeActivity)thisActivity!!.finish()
            return
        } else {
            if (it.status) {
                if (it.data == null) NLog.e("okhttp:data is null")
                if (commonX.currentActivity == (thisActivity as Activity)) function!!(it.data)
            } else {
                // This reads state.isSearch, not the isSearch field. When it holds or no_toast is
                // set, the toast is skipped and no_toast is reset, so the flag silences a single
                // failure.
                if ((thisActivity is SuperSearchActivity && state.isSearch || thisActivity!!.no_toast))thisActivity!!.no_toast=false
                else
                    ToastUtil.toast(it.message,thisActivity!!)
                if (commonX.currentActivity == (thisActivity as Activity)) failFunction!!(it) }
        }

        // Reached by every response that was not redirected, so the spinner, dialog and refresh
        // stop even when no callback ran because the activity changed.
        ProgressView.dismissProgress()
        thisActivity!!.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        val refresh = (thisActivity as Activity).findViewById<View?>(R.id.refresh_layout) as?  SwipeRefreshLayout
        refresh?.isRefreshing=false


    }
}
