/*
 * Routes a ResponseWrapper three ways. Guest replies toast the message, record this screen as
 * commonX.loginForwardActivity, open login with the logout action and return early. A true status
 * hands data to function. A false status toasts when isShowToast is set and calls failFunction.
 * Success and failure callbacks fire only while thisActivity is still current. All non-guest paths
 * finish by posting ActionStopRefresh and turning off the swipe_refresh spinner.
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

class InitAction383<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {

    override fun call(t: ResponseWrapper<T>) {
        t.apply {
            when {
                // Tested before status, so a guest reply never reaches function or failFunction
                // and skips the stop-refresh steps.
                is_guest == true -> {
                    ToastUtil.toast(message, thisActivity)
                    commonX.loginForwardActivity = thisActivity
                    thisActivity.startActivity<LoginMainActivity>("action" to "logout")    //登录/注册页
                    if (thisActivity !is HomeActivity) thisActivity.finish()   //如果当前页面不是首页，就关闭当前页面
                    return
                }
                status -> {                                     //返回结果OK
                    // A null data is only logged here and does not stop the branch.
                    data ?: NLog.e("okhttp:data is null")
                    NLog.e("okhttp_sucess", "已成功解析data——" + data)
                    if(commonX.currentActivity == thisActivity){        //若当前页面已经改变，则数据无效
                        function(data as T)                       //执行main部分代码
                    }
                }
                else -> {                                   //结果为false
                    if (isShowToast) {
                        ToastUtil.toast(message, thisActivity)             //显示Toast
                    }
                    if (commonX.currentActivity == thisActivity) failFunction()        //如果页面没有改变则执行failFunction()
                }
            }
            MagicBus.post(ActionStopRefresh())    //发送停止刷新Action
            (thisActivity as Activity).findViewById<View>(R.id.swipe_refresh)?.let {
                (it as? SwipeRefreshLayout)?.isRefreshing = false
            }
        }
    }
}
