/*
 * Dispatches a ResponseWrapper by its flags. Guests are sent to LoginMainActivity, successes hand
 * non-null data to function, and failures toast the message and call failFunction. Both callbacks
 * are gated on thisActivity still being commonX.currentActivity. All three branches fall through
 * to one shared cleanup: post ActionStopRefresh, stop the swipe refresh, dismiss both progress
 * indicators.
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
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitResponseWithDismiss<T>(private val thisActivity:MagicBaseActivity, private val function:(T)->Unit, private val failFunction:()->Unit) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        // Guest responses open login with no extras; the refresh reset and both progress
        // dismissals below still run.
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, thisActivity)
            // loginForwardActivity is set to the requesting activity before login starts.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            // Only non-home activities are finished, so HomeActivity remains in the back stack
            // under login.
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
        } else if (wrapper.status) {
            // Success with null data is logged but calls neither callback.
            if (wrapper.data==null)
                NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
            // function runs only while this activity is current and data is present.
            if (commonX.currentActivity == thisActivity)
                wrapper.data?.let { function(it) }
        } else {
            // The toast appears even for a stale activity, while failFunction waits on the
            // current-activity check.
            ToastUtil.toast(wrapper.message, thisActivity)
            if(commonX.currentActivity==thisActivity) {
                failFunction()
            }
        }
        // Reached from every branch, guest included, since no branch returns early.
        MagicBus.post(ActionStopRefresh())
        val swipeRefreshLayout = thisActivity.findViewById<View>(R.id.swipeRefreshLayout)
        if (swipeRefreshLayout is SwipeRefreshLayout)
            swipeRefreshLayout.isRefreshing = false
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }
}
