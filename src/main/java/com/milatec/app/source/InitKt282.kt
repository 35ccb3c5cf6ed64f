/*
 * Handles a parsed ResponseWrapper for a BaseActivity. A guest response sends the user to
 * LoginMainActivity, a successful one hands data to function, and a failed one toasts and hands
 * the whole wrapper to failFunction. Each callback runs only while thisActivity is still
 * commonX.currentActivity. After either of the last two branches, every loading indicator is reset
 * and ActionStopRefresh is posted.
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

class InitKt282<T : Any> private constructor() : Action1<ResponseWrapper<T>> {

    private var thisActivity:BaseActivity? = null
    private var function: ((T?) -> Unit)? = null
    private var failFunction: ((Any)->Unit)? = null


    constructor(thisActivity: BaseActivity, function: (T?) -> Unit, failFunction: (Any)->Unit): this() {
        this.thisActivity = thisActivity
        this.function = function
        this.failFunction = failFunction
    }


    override fun call(it: ResponseWrapper<T>) {
        if (it.is_guest) {
            ToastUtil.toast(it.message,thisActivity!!)
            // The sending activity is recorded in commonX before the login screen starts.
            commonX.loginForwardActivity = thisActivity as MagicBaseActivity?
            (thisActivity as Context).startActivity<LoginMainActivity>()
            // HomeActivity stays open behind the login screen, and any other activity is closed.
            // The return skips the cleanup at the end.
            if(thisActivity!! !is HomeActivity)thisActivity!!.finish()
            return
        } else {
            if (it.status) {
                if (it.data == null) NLog.e("okhttp:data is null")
                NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
                // function takes T?, so it must cope with the null data that is only logged above.
                if (commonX.currentActivity == (thisActivity as Activity)) function!!(it.data)
            } else {
                // This parses as (SuperSearchActivity && state.isSearch) || no_toast. When it
                // holds, the toast is skipped and no_toast is cleared, so the flag silences one
                // failure only. For example, with no_toast true the first failure shows nothing
                // and the next one toasts.
                if ((thisActivity is SuperSearchActivity && state.isSearch || thisActivity!!.no_toast))thisActivity!!.no_toast=false
                else
                    ToastUtil.toast(it.message,thisActivity!!)
                if (commonX.currentActivity == (thisActivity as Activity)) failFunction!!(it)

            }
        }

        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        thisActivity!!.dismissProgressDialog()
        val refresh = (thisActivity as Activity).findViewById<View?>(R.id.refresh_layout) as?  SwipeRefreshLayout
        refresh?.isRefreshing=false

    }
}
