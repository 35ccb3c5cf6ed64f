/*
 * Handles a successful Rx emission of a ResponseWrapper for an activity. A guest response sends
 * the user to login and returns before any cleanup. Otherwise, a true status passes non-null data
 * to the success callback, and a false status toasts the message and calls the failure callback.
 * Each callback runs only while the activity is still current, and afterwards the refresh event,
 * spinner and progress dialogs are cleared.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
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

class InitKt324<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (data: T) -> Unit,
    private val failFunction: () -> Unit
): Action1<ResponseWrapper<T?>> {
    override fun call(t: ResponseWrapper<T?>) {
        // The activity is stored in commonX.loginForwardActivity before login opens; a
        // HomeActivity stays alive, and any other activity is finished.
        if (t.is_guest) {
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()

            }
            return
        }
        if (t.status) {
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_" + "sucess", "已成功解析data——${t.data}")
            val data = t.data
            // Null data is logged but never reaches the success callback, so a true status with no
            // data ends with only the cleanup below.
            if (commonX.currentActivity == thisActivity && data != null) {
                function(data)
            }
        } else {
            ToastUtil.toast(t.message, thisActivity)
            if (commonX.currentActivity == thisActivity)
                failFunction()
        }
        // Reached for both status outcomes, even when the callbacks were skipped because the user
        // navigated away.
        MagicBus.post(ActionStopRefresh())
        // the page's pull-to-refresh layout, if it has one
        (thisActivity.findViewById<View>(2131231254) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()

        ProgressView.dismissProgress()
    }
}
