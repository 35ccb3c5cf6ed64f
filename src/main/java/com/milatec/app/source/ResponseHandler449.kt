/*
 * Handles a parsed server response in three cases: guest session, success or server-reported
 * failure. A guest session opens the login screen and stops there. On success or failure, the
 * matching callback runs only if the requesting screen is still current. Afterwards it clears
 * progress dialogs, the refresh animation and any swipe-refresh spinner.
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

class ResponseHandler449<T>(private val thisActivity: BaseActivity, private val function: (T?) -> Unit, private val failFunction: (ResponseWrapper<out T>) -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        if (t.is_guest) {
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity as MagicBaseActivity
            thisActivity.startActivity<LoginMainActivity>()
            // Every screen except HomeActivity is finished after opening login.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            // This early return bypasses the progress and spinner cleanup below.
            return
        } else {
            if (t.status) {
                if (t.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——" + t.data)
                // A late response for a screen the user has left is dropped here, yet cleanup
                // still happens.
                if (commonX.currentActivity == thisActivity) {
                    function(t.data)
                }
            } else {
                // The toast is suppressed for a SuperSearchActivity in search state or when
                // no_toast is set. Either way no_toast is cleared, so one set flag hides only the
                // next failure.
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
        // Cleanup is shared by the success and failure branches.
        ProgressView.dismissProgress()
        //取消播放动画
        MagicBus.post(ActionStopRefresh())
        //取消层旋转
        thisActivity.dismissProgressDialog()

        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
