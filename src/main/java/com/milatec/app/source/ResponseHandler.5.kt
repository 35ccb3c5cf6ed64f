/*
 * Turns a parsed ResponseWrapper into UI effects for a MagicBaseActivity. Guest responses redirect
 * to the login screen, record the activity in loginForwardActivity and finish it unless it is
 * HomeActivity. Successful responses hand non-null data to function, while failed ones toast the
 * server message and call failFunction. The callbacks run only while the starting activity is
 * current, and every branch then posts ActionStopRefresh, stops the swipe_refresh spinner and
 * dismisses both progress indicators.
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

class ResponseHandler<T>(private val activity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // Guest responses send the user to login; neither callback runs, but the cleanup below
        // still does.
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, activity)
            commonX.loginForwardActivity = activity
            AnkoInternals.internalStartActivity(activity, LoginMainActivity::class.java, arrayOf())
            if (activity !is HomeActivity) {
                activity.finish()
            }
        } else if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
            // The callback runs only when data is present and the starting activity is still in
            // front, but the cleanup below runs either way.
            val data = wrapper.data
            if (data != null && commonX.currentActivity == activity) {
                function(data)
            }
        } else {
            // The failure toast always shows, even after the user has left the activity; only
            // failFunction is gated on the current activity.
            ToastUtil.toast(wrapper.message, activity)
            if (commonX.currentActivity == activity) {
                failFunction()
            }
        }
        MagicBus.post(ActionStopRefresh())
        // The safe cast gives null when the layout has no swipe_refresh view of that type, so
        // screens without pull-to-refresh skip the reset.
        val swipeRefreshLayout: SwipeRefreshLayout? = activity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.isRefreshing = false
        }
        activity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }
}
