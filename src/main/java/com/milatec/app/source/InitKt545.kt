/*
 * Dispatches a parsed ResponseWrapper for a MagicBaseActivity. A guest response opens
 * LoginMainActivity after recording the activity in commonX.loginForwardActivity. A true status
 * gives data to function. Any other status toasts the message and calls failFunction. Both
 * callbacks are skipped when the activity is no longer commonX.currentActivity. The refresh and
 * progress cleanup after the branches runs in every case.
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

@Suppress("UNCHECKED_CAST")
class InitKt545<T>(
    private val activity : MagicBaseActivity,
    private val function: (Any?) -> Unit,
    private val failFunction : () -> Unit) : Action1<ResponseWrapper<out T>>{

    override fun call(wrapper: ResponseWrapper<out T>) {
        // The guest check comes before the status check, so a guest response with a true status
        // still goes to login.
        if (wrapper.is_guest ) {
            ToastUtil.toast(wrapper.message, activity)
            commonX.loginForwardActivity = activity
            AnkoInternals.internalStartActivity(activity, LoginMainActivity::class.java, arrayOf())
            if(activity !is HomeActivity)
                activity.finish()
        }
        else if (wrapper.status) {
            // A null payload is logged but still passed to function, which must handle null.
            if(wrapper.data==null)
                NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess","已成功解析data——${wrapper.data}")
            if (commonX.currentActivity == activity){
                function(wrapper.data)
            }
        } else {
            ToastUtil.toast(wrapper.message, activity)
            if (commonX.currentActivity == activity){
                failFunction()
            }
        }
        MagicBus.post(ActionStopRefresh())
        (activity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        activity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }

}
