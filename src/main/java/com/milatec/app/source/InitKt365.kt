/*
 * Response handler like InitKt36 but without the search flag. Guest responses always go to login.
 * Otherwise, status selects between calling function with data and showing a toast plus calling
 * failFunction. Callbacks run only while thisActivity is current. Cleanup follows both status
 * branches, but the guest return skips it.
 */
package com.milatec.app.source

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.SuperSearchActivity

import org.jetbrains.anko.findOptional
import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt365<T>(private val thisActivity:BaseActivity, private val function: ((t: T?) -> Unit), private val failFunction: ((t: ResponseWrapper<T?>) -> Unit)) : Action1<ResponseWrapper<T?>> {
    override fun call(t: ResponseWrapper<T?>) {

        // Login opens with no extras here. HomeActivity is kept, and any other screen is finished
        // before returning.
        if (t.is_guest)
        {
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            if (thisActivity !is HomeActivity)
            {
                thisActivity.finish()
            }
            return
        }

        if (t.status) {
            if (t.data==null)
            {
                NLog.e("okhttp:data is null")
            }
            // Logs the parsed payload, which prints null after the warning above when data is
            // missing.
            NLog.e("okhttp_sucess","已成功解析data——"+t.data)
            if (commonX.currentActivity==thisActivity) {
                function(t.data)
            }
        }else
        {
            // The toast is suppressed for a SuperSearchActivity while state.isSearch holds, or
            // when no_toast is set. no_toast is cleared in either case, so one suppression covers
            // a single failure.
            if (((thisActivity is SuperSearchActivity)&&(state.isSearch)) || (thisActivity.no_toast==true))
            {
                thisActivity.no_toast =false
            }else
            {
                ToastUtil.toast(t.message, thisActivity)
            }

            if (commonX.currentActivity==thisActivity) {
                failFunction(t)
            }
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        thisActivity.findOptional<SwipeRefreshLayout>(R.id.swipe_refresh)?.isRefreshing = false
    }
}
