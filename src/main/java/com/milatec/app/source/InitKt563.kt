/*
 * Routes a possibly null ResponseWrapper for an activity. A guest response logs out to
 * LoginMainActivity. A true status passes data to function, and a false status optionally toasts
 * and calls failFunction, each only while thisActivity is commonX.currentActivity. Non-guest paths
 * finish by posting ActionStopRefresh and stopping the srl_list refresh indicator.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt563<T>(private val thisActivity:MagicBaseActivity,
             private val function: (T) -> Unit,
             private val isShowToast: Boolean,
             private val failFunction: () -> Unit
): rx.functions.Action1<ResponseWrapper<out T>> {
    /**
     * Call the object as a function with the given arguments.
     *
     * @param t1 first argument
     */
    override fun call(t1: ResponseWrapper<out T>?) {
        // t1 is nullable here, and the !! throws when no response object is passed.
        if (t1!!.is_guest) {
            ToastUtil.toast(t1.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            // The login screen is opened with action=logout after loginForwardActivity is
            // recorded. Non-home activities are then finished, and the return bypasses the refresh
            // cleanup.
            thisActivity.startActivity<LoginMainActivity>("action" to "logout")
            thisActivity?.takeIf {
                it is HomeActivity
            } ?: thisActivity.finish()
            return
        } else if (t1!!.status!!){
            if (t1.data===null){
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess","已成功解析data——"+t1.data.toString())
            if (commonX.currentActivity==thisActivity){
                // A null data is logged above but skipped here, so function never receives null.
                t1.data?.let { function(it) }
            }
        }else{
            if (isShowToast){
                ToastUtil.toast(t1.message, thisActivity)
            }
            if (commonX.currentActivity==thisActivity){
                failFunction()
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.srl_list) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
    }
}
