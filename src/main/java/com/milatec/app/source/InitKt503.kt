/*
 * Turns each parsed ResponseWrapper into one of three outcomes: guest sessions go to the login
 * screen, successful ones hand their data to function, and failed ones may show a toast and then
 * call failFunction. Both callbacks run only while thisActivity is still commonX.currentActivity,
 * so a response that arrives after the user has navigated away changes no screen. Every non-guest
 * path ends by posting ActionStopRefresh and clearing the swipe-refresh spinner.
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

class InitKt503<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> { // T：订阅者需要用到的responseData
    override fun call(result: ResponseWrapper<out T>) {
        // A guest result opens LoginMainActivity with action=logout and returns at once, so the
        // refresh cleanup at the end is not reached. HomeActivity stays open; any other screen is
        // finished.
        if (result.is_guest) {
            ToastUtil.toast(result.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }
        if (result.status) {
            // A null data is only logged; the success callback below is then skipped.
            if (result.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——${result.data}")
            if (commonX.currentActivity == thisActivity) {
                result.data?.let { function.invoke(it) }
            }
        }
        else {
            if (isShowToast) {
                ToastUtil.toast(result.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
                failFunction.invoke()
            }
        }
        MagicBus.post(ActionStopRefresh())
        thisActivity.findViewById<View>(R.id.swipe_refresh_layout)?.also {
            if (it is SwipeRefreshLayout) it.isRefreshing = false
        }//停止刷新
    }


}
