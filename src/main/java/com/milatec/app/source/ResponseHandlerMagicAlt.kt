/*
 * Dispatches a ResponseWrapper for a MagicBaseActivity: guest responses redirect to
 * LoginMainActivity, successful ones feed data to function, and failed ones toast and call
 * failFunction. Both callbacks are skipped when another activity is current by then, though toasts
 * and UI cleanup still happen.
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

class ResponseHandlerMagicAlt<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (T) -> Unit,// 成功函数
    private val failFunction: () -> Unit // 失败函数
) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {


        if (t.is_guest) {
            //如果返回的是guest：true
            ToastUtil.toast(t.message, thisActivity)
            // Stores the activity that triggered login in shared commonX state before launching
            // the login screen.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        }
        // api 返回value
        if (t.status) {
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + t.data)
            if (commonX.currentActivity == thisActivity) {
                t.data?.let { function(it) }
            }

        } else {

            ToastUtil.toast(t.message, thisActivity)
            // A false status shows the server message even if this screen is gone; only the
            // callback is guarded.
            if (commonX.currentActivity == thisActivity) {
                failFunction()
            }

        }

        // Reached for both status outcomes, so spinners and dialogs close whether or not a
        // callback ran.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.superSwiperefresh) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false;
        }

        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }

}
