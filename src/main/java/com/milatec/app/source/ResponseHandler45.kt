/*
 * Dispatches a parsed server response in three cases: guest session, success or server-reported
 * failure. A guest session redirects to LoginMainActivity and returns before any cleanup. Success
 * passes data to function, and failure passes the whole wrapper to failFunction. Each runs only
 * while the requesting screen is still commonX.currentActivity. Afterwards the spinners and
 * refresh animation stop. The activity's progress dialog is dismissed only when
 * shouldShowProgressDialog is true.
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
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ResponseHandler45<T>(private val thisActivity: BaseActivity, private val function: (T?) -> Unit, private val failFunction: (ResponseWrapper<out T>) -> Unit, private val shouldShowProgressDialog: Boolean, private val errorFunction: (T?) -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        when {
            // is_guest is tested first, so a guest response never reaches the status check.
            t.is_guest -> {
                ToastUtil.toast(t.message, thisActivity)
                commonX.loginForwardActivity = thisActivity as MagicBaseActivity
                thisActivity.startActivity<LoginMainActivity>()
                // HomeActivity is kept open; other screens are finished behind the login screen.
                if (thisActivity !is HomeActivity) {
                    thisActivity.finish()
                }
                // Leaves call immediately, so no progress dismissal or refresh reset happens for
                // guests.
                return
            }
            t.status -> {
                if (t.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——" + t.data)
                // If the user navigated away, the data is discarded but cleanup below still runs.
                if (commonX.currentActivity == thisActivity) {
                    function(t.data)
                }
            }
            else -> {
                // Suppressed when a SuperSearchActivity is in search state or no_toast is set.
                // Either way no_toast is reset, so the flag silences a single failure.
                if (!(thisActivity is SuperSearchActivity && state.isSearch) && !thisActivity.no_toast) {
                    ToastUtil.toast(t.message, thisActivity)
                } else {
                    thisActivity.no_toast = false
                }
                if (commonX.currentActivity == thisActivity) {
                    failFunction(t)
                }
            }
        }
        ProgressView.dismissProgress()
        //取消播放动画
        MagicBus.post(ActionStopRefresh())
        //取消层旋转
        if (shouldShowProgressDialog) {
            // Dismissed only when shouldShowProgressDialog is true, whereas ProgressView above is
            // dismissed unconditionally.
            thisActivity.dismissProgressDialog()
        }

        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
