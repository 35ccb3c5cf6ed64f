/*
 * Processes a server response for one activity, with no toast switch. A guest response opens
 * LoginMainActivity with no extras. A success response hands data to function, and a server error
 * always toasts and then calls failFunction. Both callbacks fire only while commonX still reports
 * this activity as current. Every non-guest path ends by posting ActionStopRefresh, stopping the
 * swipe_refresh spinner, and dismissing both the activity's progress dialog and ProgressView.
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
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt162<T>(
        private val thisActivity: MagicBaseActivity,
        private val function: (T) -> Unit,
        private val failFunction: () -> Unit
        ) : Action1<ResponseWrapper<T?>> {

    override fun call(wrapper: ResponseWrapper<T?>) {
        when {
            wrapper.is_guest -> {//判断是否未登陆
                ToastUtil.toast(wrapper.message, thisActivity)
                commonX.loginForwardActivity = thisActivity
                // Any activity other than HomeActivity is finished after login starts, while
                // HomeActivity remains open.
                if (thisActivity !is HomeActivity) {
                    thisActivity.startActivity<LoginMainActivity>()
                    thisActivity.finish()
                } else {
                    thisActivity.startActivity<LoginMainActivity>()
                }
                // The early return skips the refresh reset and both progress dismissals below.
                return
            }
            wrapper.status -> {//服务端接口为success,解析data
                if (wrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
                // Callbacks run only while this activity is current. Data may be null here.
                if (commonX.currentActivity == thisActivity) {
                    @Suppress("UNCHECKED_CAST")
                    function.invoke(wrapper.data as T)
                }
            }
            else -> {//服务端接口error,toast相应的错误信息
                ToastUtil.toast(wrapper.message, thisActivity)
                if (commonX.currentActivity == thisActivity) {
                    failFunction.invoke()
                }
            }
        }
        MagicBus.post(ActionStopRefresh())
        ((thisActivity as Activity).findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.setRefreshing(false)
        // Both indicators are dismissed here: the activity's own dialog and the shared
        // ProgressView.
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }
}
