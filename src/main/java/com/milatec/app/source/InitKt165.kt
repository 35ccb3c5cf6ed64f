/*
 * Dispatches a server response for one activity, typed on ResponseWrapper<T>. A guest response
 * toasts, opens LoginMainActivity with action=logout and returns early. A success response passes
 * data to function only when that data is non-null. An error response toasts when isShowToast is
 * set and calls failFunction. Both callbacks need commonX to still report this activity as
 * current, and each non-guest path posts ActionStopRefresh and resets swipe_refresh.
 */
package com.milatec.app.source

import android.app.Activity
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

class InitKt165<T>(
        private val thisActivity: MagicBaseActivity,
        private val function: (T) -> Unit,
        private val isShowToast: Boolean,
        private val failFunction: () -> Unit
        ) : Action1<ResponseWrapper<T>> {

    override fun call(wrapper: ResponseWrapper<T>) {
        when {
            wrapper.is_guest -> {//判断是否未登陆
                ToastUtil.toast(wrapper.message, thisActivity)
                commonX.loginForwardActivity = thisActivity
                // HomeActivity stays open beneath the login screen, while any other activity is
                // finished.
                if (thisActivity !is HomeActivity) {
                    thisActivity.startActivity<LoginMainActivity>("action" to "logout")
                    thisActivity.finish()
                } else {
                    thisActivity.startActivity<LoginMainActivity>("action" to "logout")
                }
                return
            }
            wrapper.status -> {//服务端接口为success,解析data
                if (wrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
                // Callbacks run only while this activity is current. A null data body skips the callback.
                if (commonX.currentActivity == thisActivity) {
                    wrapper.data?.let { function(it) }
                }
            }
            else -> {//服务端接口error,toast相应的错误信息
                // isShowToast affects only this error toast; the guest toast above is shown
                // regardless.
                if (isShowToast) {
                    ToastUtil.toast(wrapper.message, thisActivity)
                }
                if (commonX.currentActivity == thisActivity) {
                    failFunction()
                }
            }
        }
        // Both success and error reach this point, whether or not a callback ran.
        MagicBus.post(ActionStopRefresh())
        ((thisActivity as Activity).findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.setRefreshing(false)
    }
}
