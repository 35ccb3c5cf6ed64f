/*
 * Success handler for a response stream that sorts each ResponseWrapper into three paths: a guest
 * reply sends the user to login, a true status passes the data to function, and anything else
 * toasts and passes the wrapper to failFunction. The callbacks fire only while thisActivity is
 * still the current activity. The last two paths then close the progress and refresh indicators,
 * while the guest path returns before that.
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
 * 处理接口返回：游客跳转登录（搜索时除外），成功回调function，失败提示后回调failFunction
 */
class GuardedResponseAction<T>(
    private val thisActivity: BaseActivity,
    private val isSearch: Boolean,
    private val function: (data: T?) -> Unit,
    private val failFunction: (wrapper: ResponseWrapper<T>) -> Unit,
    private val errorFunction: (throwable: Throwable?) -> Unit
) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // With isSearch set, guest replies are not redirected and fall through to the status
        // check.
        if (wrapper.is_guest && !isSearch) {
            ToastUtil.toast(wrapper.message, thisActivity)
            // Stores the activity in commonX before launching login with the "logout" action
            // extra. HomeActivity stays open, and any other page is finished.
            commonX.loginForwardActivity = thisActivity as MagicBaseActivity?
            thisActivity.startActivity<LoginMainActivity>("action" to "logout")
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        }
        if (wrapper.status == true) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            // A null data is only logged, and it is still passed to function.
            if (commonX.currentActivity == thisActivity)
                function.invoke(wrapper.data)
        } else {
            // no_toast suppresses a single failure toast and is cleared here, so the next failure
            // toasts again.
            if (thisActivity is SuperSearchActivity && state.isSearch || thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                ToastUtil.toast(wrapper.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity)
                failFunction.invoke(wrapper as ResponseWrapper<T>)
        }
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refreshView) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
