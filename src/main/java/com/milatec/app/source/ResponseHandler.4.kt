/*
 * Routes each parsed ResponseWrapper from a BaseActivity request by its flags. A guest response
 * sends the user to login, a success passes data to function, and a failure toasts and passes the
 * whole wrapper to failFunction. Both callbacks run only while thisActivity is still
 * commonX.currentActivity, so a screen that has been left is never updated. The loading indicators
 * are cleared after success or failure, but not after the guest branch, which returns early.
 */
package com.milatec.app.source

import android.view.View
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.SuperSearchActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ResponseHandler<T>(private val thisActivity: BaseActivity,
                         private val function: (T?) -> Unit,
                         private val failFunction: (ResponseWrapper<T>) -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        if (t.is_guest) {
            ToastUtil.toast(t.message, thisActivity)
            // Stores the screen to come back to after login. HomeActivity is kept on the back
            // stack; any other activity is finished.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        }
        if (t.status) {
            if (t.data == null)
                NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——" + t.data)
            if (commonX.currentActivity == thisActivity) {
                function(t.data);
            }
        } else {
            // This reads as (SuperSearchActivity && state.isSearch) || no_toast. Because no_toast
            // is reset here, setting it suppresses only the next failure toast.
            if (thisActivity is SuperSearchActivity && state.isSearch || thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                ToastUtil.toast(t.message, thisActivity)
            }
            // The failure toast still shows on a screen that has been left, but failFunction runs
            // only on the current one.
            if (commonX.currentActivity == thisActivity) {
                failFunction(t)
            }
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)
                ?.isRefreshing = false
    }
}
