/*
 * Handles a response wrapper without touching progress dialogs, with the failure toast made
 * optional. Guest responses start login with an action extra and return early, so the stop-refresh
 * cleanup at the end is skipped for them. Otherwise callbacks run only while the bound activity is
 * current, and only the refresh indicators are reset.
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
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ResponseNoProgressHandler<T>(
        private val thisActivity: MagicBaseActivity,
        private val function: (T) -> Unit,
        private val isShowToast: Boolean,
        private val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            // Unlike the other response handlers, this one passes the extra action=logout to
            // LoginMainActivity.
            thisActivity.startActivity<LoginMainActivity>("action" to "logout")
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            // Returning here skips the bus event and the refresh reset that follow.
            return
        } else {
            if (wrapper.status) {
                if (wrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——${wrapper.data}")
                //可能回掉的时候已经不在这个页面，activity为破碎的
                if (commonX.currentActivity == thisActivity)
                    wrapper.data?.let { function(it) }
            } else {
                // The failure message is toasted only when isShowToast is true, yet failFunction
                // is still called whenever the activity is current.
                if (isShowToast) {
                    ToastUtil.toast(wrapper.message, thisActivity)
                }
                //可能回掉的时候已经不在这个页面，activity为破碎的
                if (commonX.currentActivity == thisActivity)
                    failFunction()
            }
        }
        // No progress dialog or progress view is dismissed here; only the refresh state is reset.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
