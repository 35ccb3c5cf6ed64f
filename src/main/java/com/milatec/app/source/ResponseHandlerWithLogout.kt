/*
 * Handles a parsed ResponseWrapper for a MagicBaseActivity. Guest responses open the login screen,
 * store the activity in loginForwardActivity and finish it unless it is HomeActivity, then return
 * before any cleanup. Successful responses pass non-null data to function. Failed responses toast
 * only when isShowToast is true and then call failFunction. Both callbacks need the starting
 * activity to still be current. Afterwards ActionStopRefresh is posted and the swipe_refresh
 * spinner stopped, but no progress indicator is dismissed.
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
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ResponseHandlerWithLogout<T>(private val activity: MagicBaseActivity, private val function: (T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, activity)
            commonX.loginForwardActivity = activity
            // Anko turns each pair into an intent extra, so LoginMainActivity receives "action"
            // set to "logout".
            AnkoInternals.internalStartActivity(activity, LoginMainActivity::class.java, arrayOf("action" to "logout"))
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
            val data = wrapper.data
            if (data != null && commonX.currentActivity == activity) {
                function(data)
            }
        } else {
            if (isShowToast)
                ToastUtil.toast(wrapper.message, activity)
            if (commonX.currentActivity == activity) {
                failFunction()
            }
        }
        MagicBus.post(ActionStopRefresh())
        val swipeRefreshLayout: SwipeRefreshLayout? = activity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.isRefreshing = false
        }
    }
}
