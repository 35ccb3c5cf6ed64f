/*
 * Handles a response for an activity, with an optional failure toast. Guests are sent to login and
 * the handler returns. Otherwise, a true status passes the data, possibly null, to the success
 * callback. A false status toasts only when isShowToast is set, then calls the failure callback,
 * and each callback runs only while the activity is current. Afterwards it posts a stop-refresh
 * event and stops the spinner, but unlike InitKt324 it leaves progress dialogs open.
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
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt329<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (data: T?) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
): Action1<ResponseWrapper<T?>> {
    override fun call(t: ResponseWrapper<T?>) {
        if (t.is_guest) {
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            // Unlike InitKt324, login is opened with an "action" extra set to "logout".
            thisActivity.startActivity<LoginMainActivity>("action" to "logout")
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
            // Null data is logged above yet still passed to function, so the success callback must
            // accept null.
            if (commonX.currentActivity == thisActivity) {
                function(t.data)
            }
        } else {
            // With isShowToast false the failure is silent, and only failFunction reports it.
            if (isShowToast) ToastUtil.toast(t.message, thisActivity)
            if (commonX.currentActivity == thisActivity) {
                failFunction()
            }
        }
        MagicBus.post(ActionStopRefresh())
        // the page's pull-to-refresh layout, if it has one
        (thisActivity.findViewById<View>(2131231254) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
