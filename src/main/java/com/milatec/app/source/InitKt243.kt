/*
 * Handles the parsed ResponseWrapper for the requesting screen. A guest response toasts, stores
 * thisActivity in commonX, opens login and returns early. Otherwise a true status sends non-null
 * data to function, and a false one toasts and runs failFunction. Each of these runs only while
 * thisActivity is still current. Both non-guest paths then stop refresh and close progress UI.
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

/**
 * 处理请求结果：游客跳转登录页，成功时回调data，失败时回调failFunction
 */
class InitKt243<T>(val thisActivity: MagicBaseActivity, val function: (T) -> Unit, val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        if (t.is_guest) {
            ToastUtil.toast(t.message, thisActivity)

            // Kept in shared commonX state before login starts.
            commonX.loginForwardActivity = thisActivity

            thisActivity.startActivity<LoginMainActivity>()
            // HomeActivity is kept open; any other screen closes after login is launched.
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        }
        if (t.status) {
            // A null data is only logged; the success callback below is then skipped.
            if (t.data == null)
                NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——" + t.data)
            //仅在当前界面时回调
            if (commonX.currentActivity == thisActivity) {
                t.data?.let { function(it) }
            }

        } else {
            ToastUtil.toast(t.message, thisActivity)
            //fail
            //仅在当前界面时回调
            if (commonX.currentActivity == thisActivity) {
                failFunction()
            }
        }
        // Runs after both status branches, even if the screen changed, but never after the guest
        // return above.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }
}
