/*
 * Handles a parsed ResponseWrapper for one activity, showing messages through ToastUtil. A guest
 * response opens the login screen and returns early. A successful response hands its non-null data
 * to function, and a failed one shows the message and runs failFunction, both only while the
 * activity is still current. Both of those paths end by clearing refresh and progress state,
 * looking for the spinner under id_home.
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

class InitKt91<T>(private val thisActivity: MagicBaseActivity, private val function: (data: T) -> Unit, private val failFunction: () -> Unit)
    : Action1<ResponseWrapper<T>?> {

    override fun call(wrapper: ResponseWrapper<T>?) {
        // A null wrapper makes the !! throw. Because of the return below, the guest path skips the
        // indicator cleanup at the end of the method.
        if (wrapper!!.is_guest) {
            //未登录
            ToastUtil.toast(wrapper.message, thisActivity)
            // The shared commonX.loginForwardActivity is set to this activity before login starts.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            // Only a HomeActivity is kept alive; any other activity finishes once login is opened.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }
        if (wrapper.status) {
            //成功，执行函数
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
            // Late responses for a screen the user has left are logged but not passed on.
            if (commonX.currentActivity == thisActivity) {
                // Null data, only logged above, skips the callback.
                wrapper.data?.let { function.invoke(it) }
            }

        } else {
            ToastUtil.toast(wrapper.message, thisActivity)
            if (commonX.currentActivity == thisActivity) {
                failFunction.invoke()
            }
        }

        // 非游客情况下均结束刷新
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.id_home) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }
}
