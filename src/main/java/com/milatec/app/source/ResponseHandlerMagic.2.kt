/*
 * Processes responses for a MagicBaseActivity. Here function takes a non-null T, and failFunction
 * takes no arguments. Guest responses go to login, success forwards data, and failure always
 * toasts before calling failFunction. Both callbacks are skipped when the activity is no longer
 * commonX.currentActivity. The cleanup at the end runs for success and failure, not for guests.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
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

class ResponseHandlerMagic<T>(private val thisActivity: MagicBaseActivity,
                         private val function: (T) -> Unit,
                         private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {

        if (t.is_guest) {
            ToastUtil.toast(t.message, thisActivity)
            // Records the caller as the login return target. Only screens other than HomeActivity
            // are finished after LoginMainActivity starts.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        }

        if (t.status) {
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }

            NLog.e("okhttp_sucess", "已成功解析data——" + t.data)
            if (commonX.currentActivity == thisActivity) {
                function(t.data!!);
            }
        } else {
            //所有activity要真正toast提示消息
            ToastUtil.toast(t.message, thisActivity)
            if (commonX.currentActivity == thisActivity) {
                failFunction()
            }
        }
        // Cleanup runs after either branch, whether or not the callback ran, so the indicators
        // stop even on a screen that has been left.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)
                ?.isRefreshing = false
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }
}
