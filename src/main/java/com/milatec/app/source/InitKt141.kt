/*
 * Handles a parsed ResponseWrapper on the success path of an RxJava subscription and picks one of
 * three outcomes: guest redirect, success callback or failure callback. A guest response opens
 * LoginMainActivity and returns early. Every other response ends by posting ActionStopRefresh,
 * stopping the layout_refresh spinner and dismissing both progress indicators. Both callbacks run
 * only while commonX.currentActivity is still the activity passed in.
 */
package com.milatec.app.source

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.view.View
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
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt141<T>(private val thisActivity: MagicBaseActivity, private val function: (data: T) -> Unit, private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        if (wrapper.is_guest){
            ToastUtil.toast(wrapper.message,thisActivity)
            // Stores the current activity in shared commonX state before the login screen starts.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
           // HomeActivity stays open under the login screen; any other activity is finished.
           if (thisActivity !is HomeActivity){
                thisActivity.finish()
           }
            // Returning here skips the refresh and progress cleanup at the end of the method.
            return
        }else{
            if (wrapper.status) {
                // A null data is only logged; the success callback below is then skipped.
                wrapper.data ?: NLog.e("okhttp:data is null")
                NLog.e("okhttp_sucess", "已成功解析data——${wrapper.data}")
                // If the user has already left this screen, the data is dropped and function is
                // never invoked.
                if (commonX.currentActivity == thisActivity) {
                    wrapper.data?.let { function(it) }
                }
            }else{
                ToastUtil.toast(wrapper.message,thisActivity)
                //如果当前界面未改变
                if (commonX.currentActivity == thisActivity) {
                    failFunction()
                }
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.layout_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }
}
