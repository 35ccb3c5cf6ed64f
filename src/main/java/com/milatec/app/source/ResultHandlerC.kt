/*
 * Rx callback that routes a ResponseWrapper by its flags: guests are sent to login, a true status
 * gives data to function, and a false status toasts the message and runs failFunction. Both
 * callbacks run only while thisActivity remains commonX.currentActivity.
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

class ResultHandlerC<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (e: T?) -> Unit,
    private val failFunction: () -> Unit)
    : Action1<ResponseWrapper<out T>> {

    override fun call(t: ResponseWrapper<out T>) {
        // Guest results run no callback; the refresh and progress cleanup below still runs.
        // HomeActivity stays open under the login screen; any other activity is finished.
        if (t.is_guest) {
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (t.status) {
            // A missing data value only produces a log line, and function is then called with
            // null.
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——${t.data}")
            if (commonX.currentActivity == thisActivity)
                function(t.data)
        } else {
            ToastUtil.toast(t.message, thisActivity)
            // failFunction takes no arguments, so the toast above is the only place the failure
            // message appears, and it is shown even when the screen has changed.
            if (commonX.currentActivity == thisActivity)
                failFunction()
        }
        // This cleanup follows all three branches, so indicators are cleared after every result
        // that reaches this callback.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swiper) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }

}
