/*
 * Success handler that routes a ResponseWrapper like GuardedResponseAction but without a search
 * exemption: any guest reply shows the message, opens login with no extra and finishes the page
 * unless it is HomeActivity. On a true status it logs the parsed data and calls function, and
 * otherwise it toasts and calls failFunction. Both callbacks require thisActivity to still be
 * commonX.currentActivity.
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

/**
 * 该action需传入当前页面的baseactivity
 * 处理接口返回并打印解析结果
 */
class ResponseWithLogAction<T>(
    private val thisActivity: BaseActivity,
    private val function: (data: T?) -> Unit,
    private val failFunction: (wrapper: ResponseWrapper<T>) -> Unit
) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity as MagicBaseActivity?
            thisActivity.startActivity<LoginMainActivity>()
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        }
        if (wrapper.status == true) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            // Logs the data on every success, including when it is null and was already reported
            // above.
            NLog.e("okhttp_sucess", "已成功解析data——${wrapper.data}")
            if (commonX.currentActivity == thisActivity)
                function.invoke(wrapper.data)
        } else {
            // no_toast skips just one failure toast and is reset, so the next failure shows its
            // message.
            if (thisActivity is SuperSearchActivity && state.isSearch || thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                ToastUtil.toast(wrapper.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity)
                failFunction.invoke(wrapper as ResponseWrapper<T>)
        }
        // Clean-up runs after both the success and failure paths. The guest path returned earlier
        // and leaves the indicators as they are.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        (thisActivity.findViewById<View>(R.id.refreshView) as? SwipeRefreshLayout)?.isRefreshing = false
    }

}
