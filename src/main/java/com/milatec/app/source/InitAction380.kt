/*
 * Handles a ResponseWrapper much like the variants with a toast option, but it always toasts the
 * message on a false status and opens login without extras for guests. Data and failure callbacks
 * fire only while thisActivity is current. After a non-guest reply, it posts ActionStopRefresh,
 * stops the swipe_refresh spinner, and closes both the activity's progress dialog and the shared
 * ProgressView.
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

class InitAction380<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        t.apply {
            when {
                // The guest branch returns before the cleanup below, so any open progress dialog
                // or ProgressView is left as it is.
                is_guest == true -> {
                    ToastUtil.toast(message, thisActivity)
                    commonX.loginForwardActivity = thisActivity
                    thisActivity.startActivity<LoginMainActivity>()    //登录/注册页
                    if (thisActivity !is HomeActivity) thisActivity.finish()   //如果当前页面不是首页，就关闭当前页面
                    return
                }
                status -> {     //返回结果OK
                    // Null data is only logged. In that case function is not called, and the
                    // cleanup still runs.
                    data ?: NLog.e("okhttp:data is null")
                    NLog.e("okhttp_sucess", "已成功解析data——" + data)
                    if (commonX.currentActivity == thisActivity) {
                        data?.let { function(it) }   //执行main部分代码
                    }
                }
                else -> {   //结果为false
                    ToastUtil.toast(message, thisActivity)
                    if (commonX.currentActivity == thisActivity) failFunction()
                }
            }
            MagicBus.post(ActionStopRefresh())    //发送停止刷新Action
            (thisActivity as Activity).findViewById<View>(R.id.swipe_refresh)?.let {
                (it as? SwipeRefreshLayout)?.isRefreshing = false
            }
            thisActivity.dismissProgressDialog()
            ProgressView.dismissProgress()
        }
    }
}
