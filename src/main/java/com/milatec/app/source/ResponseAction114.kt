/*
 * Routes a parsed ResponseWrapper: is_guest sends the user to login and stops; a true status
 * passes non-null data to function; a false status may toast message and calls failFunction. Both
 * callbacks run only while thisActivity is commonX.currentActivity, and both status branches end
 * by posting ActionStopRefresh and clearing any swipeRefreshLayout spinner.
 */
package com.milatec.app.source

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity

import org.jetbrains.anko.internals.AnkoInternals

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ResponseAction114<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {

    override fun call(responseWrapper: ResponseWrapper<out T>) {
        // 登录过期跳转登录页面
        if (responseWrapper.is_guest) {
            ToastUtil.toast(responseWrapper.message, thisActivity)
            // Remembers thisActivity in commonX.loginForwardActivity, then opens LoginMainActivity
            // with the extra "action" = "logout".
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, LoginMainActivity::class.java, arrayOf("action" to "logout"))
            // A HomeActivity stays open; any other calling activity is finished.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            // This return skips the ActionStopRefresh post and the spinner reset at the end.
            return
        }
        if (responseWrapper.status) {
            // Null data still counts as success here, so failFunction is not called.
            if (responseWrapper.data == null) NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——" + responseWrapper.data)
            val data = responseWrapper.data
            if (commonX.currentActivity == thisActivity && data != null) {
                // Null data on success is only logged above; the success callback is skipped.
                function.invoke(data)
            }
        } else {
            // The failure toast is not gated on the current activity; only failFunction is.
            if (isShowToast) ToastUtil.toast(responseWrapper.message, thisActivity)
            if (commonX.currentActivity == thisActivity) {
                failFunction.invoke()
            }
        }
        // 通知各地停止刷新
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.setRefreshing(false)
    }
}
