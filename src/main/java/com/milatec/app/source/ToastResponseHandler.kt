/*
 * Handles a ResponseWrapper much like ResponseHandlerWithDismiss, but the failure toast depends on
 * isShowToast, and no progress dialog or view is dismissed. Guests are sent to the login screen
 * with an action extra of logout. Successful and failed responses reach function or failFunction
 * only while thisActivity is still current. Both then stop pull-to-refresh through
 * ActionStopRefresh and the swipeLayout reset.
 */
package com.milatec.app.source

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.ui.activity.LoginMainActivity

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ToastResponseHandler<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>("action" to "logout")
            if (thisActivity !is com.milatec.app.ui.HomeActivity) {
                thisActivity.finish()
            }
            // The early return skips the refresh-stop steps at the end, so they do not run for
            // guest responses.
            return
        } else if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
            // Results are dropped once another activity is current; null data is only logged
            // above and is not passed to function.
            if (commonX.currentActivity == thisActivity) {
                wrapper.data?.let { function(it) }
            }
        } else {
            // With isShowToast false, the failure shows nothing unless failFunction reports it.
            if (isShowToast) {
                ToastUtil.toast(wrapper.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
                failFunction()
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
