/*
 * Handles a parsed ResponseWrapper for a MagicBaseActivity. A guest response is toasted, stores
 * thisActivity in commonX.loginForwardActivity, opens LoginMainActivity and returns before any
 * cleanup. Otherwise a true status hands the data to function and a false status toasts the
 * message and calls failFunction, each only while thisActivity is still commonX.currentActivity.
 * Both paths then post ActionStopRefresh, stop the swipe refresh indicator and dismiss both
 * progress views.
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

class InitKt306<T>(
        val thisActivity: MagicBaseActivity,
        val function: (T) -> Any?,
        val failFunction: () -> Any?)
    : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        // Guests are sent to the login screen
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, LoginMainActivity::class.java, arrayOf())
            // HomeActivity stays open under the login screen; any other activity is finished.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }
        if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "\u5df2\u6210\u529f\u89e3\u6790data\u2014\u2014" + wrapper.data)
            if (commonX.currentActivity == thisActivity) {
                // Null data is only logged above and never reaches function.
                wrapper.data?.let { function(it) }
            }
        } else {
            ToastUtil.toast(wrapper.message, thisActivity)
            if (commonX.currentActivity == thisActivity) {
                failFunction()
            }
        }
        MagicBus.post(ActionStopRefresh())
        // A missing view or one of another type gives null here, so the refresh reset is skipped.
        val view = thisActivity.findViewById<View>(2131231254)
        val layout = view as? SwipeRefreshLayout
        layout?.isRefreshing = false
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }
}
