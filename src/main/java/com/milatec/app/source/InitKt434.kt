/*
 * Dispatches a parsed ResponseWrapper. A guest response redirects to LoginMainActivity and returns
 * early. A true status passes non-null data to function, and a false status toasts the message and
 * calls failFunction. Callbacks fire only while commonX.currentActivity is still thisActivity.
 * After either status outcome it posts ActionStopRefresh and clears the refresh spinner and
 * progress indicators.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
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

class InitKt434<T>(
    val thisActivity: MagicBaseActivity,
    val function: (T) -> Unit,
    val failFunction: () -> Unit
) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, thisActivity)
            // Stored in shared global state before the login screen is launched.
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, LoginMainActivity::class.java, emptyArray<Pair<String, Any?>>())
            // HomeActivity remains under the login screen; any other screen is closed.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            // This early return also bypasses the cleanup at the end.
            return
        }
        if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "\u5df2\u6210\u529f\u89e3\u6790data\u2014\u2014" + wrapper.data)
            if (commonX.currentActivity == thisActivity) {
                // Null data on success is only logged; function is not invoked.
                wrapper.data?.let { function(it) }
            }
        } else {
            ToastUtil.toast(wrapper.message, thisActivity)
            if (commonX.currentActivity == thisActivity) {
                failFunction()
            }
        }
        MagicBus.post(ActionStopRefresh())
        val layout = thisActivity.findViewById<View>(2131231254) as? SwipeRefreshLayout
        layout?.isRefreshing = false
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }
}
