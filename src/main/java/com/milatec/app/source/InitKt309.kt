/*
 * Handles a parsed ResponseWrapper for a BaseActivity. Guests get a toast, are recorded in
 * commonX.loginForwardActivity and sent to LoginMainActivity, and the call returns with no
 * cleanup. Otherwise a true status passes wrapper.data to function even when it is null, and a
 * false status toasts the message unless suppression applies, then hands the whole wrapper to
 * failFunction; both callbacks run only while thisActivity is commonX.currentActivity. Every
 * non-guest call ends by dismissing both progress views, posting ActionStopRefresh and clearing
 * the swipe refresh indicator.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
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

class InitKt309<T>(
        val thisActivity: BaseActivity,
        val function: (T?) -> Any?,
        val failFunction: (ResponseWrapper<out T>) -> Any?)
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
                function(wrapper.data)
            }
        } else {
            // A suppressed toast is skipped once, then re-enabled
            if (thisActivity is SuperSearchActivity && state.isSearch
                    || thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                ToastUtil.toast(wrapper.message, thisActivity)
            }
            // failFunction runs whether or not the toast was skipped.
            if (commonX.currentActivity == thisActivity) {
                failFunction(wrapper)
            }
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        // A missing view or one of another type gives null here, so the refresh reset is skipped.
        val view = thisActivity.findViewById<View>(2131231254)
        val layout = view as? SwipeRefreshLayout
        layout?.isRefreshing = false
    }
}
