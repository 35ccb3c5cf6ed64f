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

/**
 * Rx response handler: guests are sent to login, otherwise data or the failed wrapper goes to the
 * matching callback.
 */
class GuestAwareResponseAction<T>(private val activity: BaseActivity,
                                  private val function: (T?) -> Unit, private val failFunction: (ResponseWrapper<T>) -> Unit) : Action1<ResponseWrapper<T>> {

    override fun call(t: ResponseWrapper<T>) {
        if (t.is_guest) {
            ToastUtil.toast(t.message,activity)
            commonX.loginForwardActivity = activity
            activity.startActivity<LoginMainActivity>()
            // HomeActivity is never finished here; any other screen is closed behind the login
            // screen.
            if(activity !is HomeActivity)activity.finish()
        } else {
            if (t.status) {
                if (t.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——" + t.data)
                // Callbacks run only while this activity is still current, so a screen the user
                // has left is not updated.
                if (commonX.currentActivity == activity)
                    function(t.data)
            } else {
                if ((activity is SuperSearchActivity &&state.isSearch)||activity.no_toast) {
                    // no_toast suppresses a single failure toast and is cleared once used.
                    activity.no_toast = false
                } else {
                    ToastUtil.toast(t.message,activity)
                }
                if (commonX.currentActivity == activity)
                    failFunction(t)
            }

            // Cleanup runs for success and failure, but not for guest responses.
            ProgressView.dismissProgress()
            MagicBus.post(ActionStopRefresh())
            activity.dismissProgressDialog()
            val refresh = activity.findViewById<View>(R.id.main_view) as? SwipeRefreshLayout
            refresh?.isRefreshing =false
        }
    }


}
