/*
 * Handles a parsed server response for a MagicBaseActivity, with no toast flag. Guests are toasted
 * and sent to login, successes reach the success callback, and failures always toast and run the
 * fail callback. Callbacks run only while the activity is still current. Outside the guest path,
 * it then posts stop-refresh, clears the swipe spinner, and dismisses both the activity's progress
 * dialog and the shared ProgressView.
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

class InitAction416<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {

        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, LoginMainActivity::class.java, emptyArray())
            if (thisActivity is HomeActivity) {

            } else {
                // Any activity other than HomeActivity is finished once the login screen has
                // started.
                thisActivity.finish()
            }
            // Returning here skips the refresh reset and the progress dismissal below.
            return
        }
        if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
            if (commonX.currentActivity == thisActivity) {
                // Data that is null despite a true status is passed on as is; the earlier check only logs.
                @Suppress("UNCHECKED_CAST")
                function(wrapper.data as T)
            }


        } else {
            ToastUtil.toast(wrapper.message, thisActivity)
            if (commonX.currentActivity == thisActivity) {
                failFunction()
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipe) as? SwipeRefreshLayout)?.isRefreshing = false
        // Both progress indicators are dismissed after success and failure alike.
        thisActivity.dismissProgressDialog();
        ProgressView.dismissProgress()

    }

}
