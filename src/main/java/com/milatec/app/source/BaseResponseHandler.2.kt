/*
 * Turns a parsed ResponseWrapper into UI effects for a BaseActivity. Guest responses open the
 * login screen and return at once. Successful responses pass data, possibly null, to function.
 * Failed responses may toast the message and then pass the whole wrapper to failFunction. Both
 * callbacks run only while the starting activity is still current. After a success or failure,
 * both progress indicators are dismissed, ActionStopRefresh is posted and the swipe_refresh
 * spinner is stopped.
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

class BaseResponseHandler<T>(private val activity: BaseActivity, private val function: (T?) -> Unit, private val failFunction: (ResponseWrapper<out T>) -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // This return skips the cleanup at the end. The activity is stored in
        // loginForwardActivity, and it is finished unless it is HomeActivity.
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, activity)
            commonX.loginForwardActivity = activity
            AnkoInternals.internalStartActivity(activity, LoginMainActivity::class.java, arrayOf())
            if (activity !is HomeActivity) {
                activity.finish()
            }
            return
        }

        if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
            if (commonX.currentActivity == activity) {
                function(wrapper.data)
            }
        } else {
            // no_toast silences one failure toast and is reset every time it is read, so only the
            // next failure is quiet. A SuperSearchActivity with state.isSearch set also resets the
            // flag and shows no toast.
            if (activity is SuperSearchActivity && state.isSearch) {
                activity.no_toast = false
            } else {
                if (activity.no_toast) {
                    activity.no_toast = false
                } else {
                    ToastUtil.toast(wrapper.message, activity)
                }
            }
            if (commonX.currentActivity == activity) {
                failFunction(wrapper)
            }
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        activity.dismissProgressDialog()
        // The safe cast leaves null when the layout has no swipe_refresh view of that type, and
        // the ?. then skips the call.
        val swipeRefreshLayout: SwipeRefreshLayout? = activity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout
        swipeRefreshLayout?.isRefreshing = false

    }
}
