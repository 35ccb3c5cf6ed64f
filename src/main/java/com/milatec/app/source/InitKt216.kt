/*
 * Processes a parsed ResponseWrapper for a BaseActivity. A guest flag sends the user to
 * LoginMainActivity after showing the message and setting commonX.loginForwardActivity, and the
 * method returns without cleanup. For other responses the status picks the path: true hands the
 * possibly null data to function, and false shows a toast unless it is silenced, then hands the
 * wrapper to failFunction. A callback runs only if this activity is still commonX.currentActivity.
 * The indicators, refresh event and spinner are reset afterwards on both paths.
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
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt216 <T>(private val thisActivity: BaseActivity, private val function: (T?) -> Unit, private val failFunction: (ResponseWrapper<T>) -> Unit):Action1<ResponseWrapper<T>> {

        override fun call(t: ResponseWrapper<T>) {

            if (t.is_guest) {
                // Guests are sent to the login screen; nothing else is done for this response
                ToastUtil.toast(t.message, thisActivity)
                commonX.loginForwardActivity = thisActivity
                thisActivity.startActivity<LoginMainActivity>()
                // Only a HomeActivity survives the redirect; any other screen is finished.
                if (thisActivity !is HomeActivity) {
                    thisActivity.finish()
                }
                return
            } else {
                if (t.status) {
                    if (t.data == null) {
                        NLog.e("okhttp:data is null")
                    }
                    NLog.e("okhttp_sucess", "已成功解析data——" + if (t.data == null) "null" else t.data.toString())
                    // A stale reply for an activity that is no longer current reaches neither
                    // callback, yet still falls through to the cleanup.
                    if (commonX.currentActivity == thisActivity) {
                        function(t.data)
                    }
                } else {
                    // A SuperSearchActivity in search state, or a set no_toast flag, suppresses
                    // the toast. The flag is cleared on every pass through this branch, so one set
                    // flag silences a single failure.
                    if (thisActivity is SuperSearchActivity && state.isSearch || thisActivity.no_toast) {
                        thisActivity.no_toast = false
                    } else {
                        ToastUtil.toast(t.message, thisActivity)
                    }
                    if (commonX.currentActivity == thisActivity) {
                        failFunction(t)
                    }
                }
            }
            // The shared cleanup runs after both the success and failure branches, so spinners and
            // dialogs close even when the callback was skipped.
            ProgressView.dismissProgress()
            MagicBus.post(ActionStopRefresh())
            thisActivity.dismissProgressDialog()
            (thisActivity.findViewById<View>(R.id.SwipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        }

}
