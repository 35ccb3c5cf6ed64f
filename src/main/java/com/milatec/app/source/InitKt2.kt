/*
 * Routes a parsed response wrapper for one activity to login for guests, to the success callback
 * on success, or to a toast plus the failure callback on failure. Each callback runs only while
 * the captured activity is still the current one. Non-guest paths finish by broadcasting a
 * stop-refresh event and clearing the swipe-refresh spinner and progress dialogs.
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

class InitKt2<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        // Guest handling stores this activity as the login return target and returns before the
        // cleanup at the end.
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            // The home screen stays under the login screen, and other screens close.
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        } else {
            if (wrapper.status) {
                if (wrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
                if (commonX.currentActivity == thisActivity) {
                    // A successful response with null data is logged and does not reach the
                    // success callback.
                    wrapper.data?.let { function(it) }
                }
            } else {
                ToastUtil.toast(wrapper.message, thisActivity)
                if (commonX.currentActivity == thisActivity) {
                    failFunction()
                }
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swiperefresh) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()

    }
}
