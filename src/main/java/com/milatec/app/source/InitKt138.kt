/*
 * Routes each parsed ResponseWrapper to a guest login redirect, the success callback or the
 * failure callback. Either callback runs only if commonX.currentActivity still equals the stored
 * activity, which drops results for screens the user has left. Both non-guest outcomes finish by
 * posting ActionStopRefresh and hiding the refresh spinner and the progress indicators.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt138<T>(val thisActivity: MagicBaseActivity,val function: (T) -> Unit,val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {


    /**
     * Guests are sent to the login screen; otherwise the success or failure callback
     * runs only while [thisActivity] is still the current screen.
     */
    override fun call(it: ResponseWrapper<out T>) {
        // Because of the comparison with true, a null is_guest is handled like false.
        if(it.is_guest == true ){
            ToastUtil.toast(it.message,thisActivity)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, LoginMainActivity::class.java, arrayOf())
            // HomeActivity is kept alive; every other screen closes after opening the login
            // screen.
            if (thisActivity !is HomeActivity){
                thisActivity.finish()
            }
            // The guest path returns before the cleanup at the bottom runs.
            return
        }
        // Null or false status both lead to the failure toast and callback.
        if (it.status ==true ) {
            if (it.data == null )NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess","已成功解析data——"+it.data  )
            if (commonX.currentActivity == thisActivity) {
                // Null data means no callback is invoked, yet the cleanup below still executes.
                it.data?.let { function.invoke(it) }
            }
        }else {
            ToastUtil.toast(it.message,thisActivity)
            if (commonX.currentActivity == thisActivity) {
                failFunction.invoke()
            }
        }

        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh) as? SwipeRefreshLayout)?.isRefreshing=false
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }

}
