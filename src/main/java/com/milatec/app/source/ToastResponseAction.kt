/*
 * Handles a parsed ResponseWrapper: a guest reply is toasted, routed to LoginMainActivity with
 * action=logout and, outside HomeActivity, finishes the screen. Other replies go to function on
 * success or to failFunction on failure, but only while the activity is still
 * commonX.currentActivity, and then the main_view refresh indicator is stopped.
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
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ToastResponseAction<T>(private val activity: MagicBaseActivity,
                             private val function: (T) -> Unit,
                             private val isShowToast: Boolean,
                             private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {

    override fun call(t: ResponseWrapper<T>) {
        // The guest branch does no refresh cleanup.
        if (t.is_guest) {
            ToastUtil.toast(t.message,activity)
            commonX.loginForwardActivity = activity
            activity.startActivity<LoginMainActivity>("action" to "logout")
            if(activity !is HomeActivity)activity.finish()
        } else {
            if (t.status) {
                if (t.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——" + t.data)
                if (commonX.currentActivity == activity)
                    // A successful response with null data is only logged above; function is
                    // skipped for it.
                    t.data?.let { function(it) }
            } else {
                // When isShowToast is false the failure is silent, but failFunction still runs.
                if (isShowToast)
                    ToastUtil.toast(t.message,activity)
                if (commonX.currentActivity == activity)
                    failFunction()
            }

            // ActionStopRefresh is posted for every non-guest reply, even when the screen has
            // changed and no callback ran.
            MagicBus.post(ActionStopRefresh())
            val refresh = activity.findViewById<View>(R.id.main_view) as? SwipeRefreshLayout
            refresh?.isRefreshing =false
        }
    }

}
