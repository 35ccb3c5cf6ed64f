/*
 * Response handler for BaseActivity screens that hands the success callback the data even when it
 * is null and gives the failure callback the whole ResponseWrapper. Guest responses open the login
 * screen and return early, and both callbacks run only while commonX.currentActivity equals this
 * activity. After success or failure it dismisses the progress indicators, posts ActionStopRefresh
 * and stops the refresh spinner.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt14<T>(val thisActivity: BaseActivity,val function: (T?) -> Unit,val failFunction: (ResponseWrapper<out T>) -> Unit) :  Action1<ResponseWrapper<out T>> {
    /**
     * Guests are sent to the login screen; otherwise the success or failure callback
     * runs only while [thisActivity] is still the current screen.
     */
    override fun call(it: ResponseWrapper<out T>) {
        // A null is_guest is not a guest, so the response reaches the status check.
        if(it.is_guest == true ){
            ToastUtil.toast(it.message,thisActivity)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, LoginMainActivity::class.java, arrayOf())
            // HomeActivity remains open; other screens are finished after the login screen starts.
            if (thisActivity !is HomeActivity){
                thisActivity.finish()
            }
            return
        }
        // A null status counts as failure.
        if (it.status ==true ){
            if (it.data == null )NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess","已成功解析data——"+it.data  )
            if (commonX.currentActivity == thisActivity) {
                // Unlike the handlers taking MagicBaseActivity, null data is passed through to
                // this callback.
                function.invoke(it.data)
            }
        }else {
            // The toast is skipped once when suppressed by the search screen or the activity itself
            if ((thisActivity is SuperSearchActivity && state.isSearch)||thisActivity.no_toast){
                thisActivity.no_toast=false
            }else{
                ToastUtil.toast(it.message,thisActivity)
            }

            if (commonX.currentActivity == thisActivity) {
                // The failure callback receives the full wrapper, so it can read fields such as
                // message.
                failFunction.invoke(it)
            }
        }
        // This cleanup is skipped by the guest return above.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        (thisActivity.findViewById<View>(R.id.refresh) as? SwipeRefreshLayout)?.isRefreshing=false
    }

}
