/*
 * Handles a parsed ResponseWrapper for one MagicBaseActivity. Guest responses go to the login
 * screen, successful ones pass their data to function, and failed ones show the message and call
 * failFunction. Both callbacks run only while the activity is still commonX.currentActivity.
 * Success and failure both end with the same cleanup, which the guest branch skips by returning
 * early.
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

class InitKt186<T> (activity:MagicBaseActivity,function:(T)->Unit,failFunction:()->Unit): Action1<ResponseWrapper<out T>> {
    val thisActivity=activity

    val function:(T)->Unit=function

    val failFunction:()->Unit=failFunction

    override fun call(it: ResponseWrapper<out T>) {
        if (it.is_guest) {
            ToastUtil.toast(it.message,thisActivity)
            //跳转到Login页面
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            // HomeActivity is left running; any other activity is finished.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            //强制登陆
            return@call
        }
        if(it.status){
            if (it.data==null){
          NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
            if (commonX.currentActivity==thisActivity){
                // Null data, only logged above, skips the callback.
                it.data?.let { function(it) }
            }
            //回调数据
        }else{
            ToastUtil.toast(it.message,thisActivity)

            if (commonX.currentActivity==thisActivity){
                failFunction()
            }
            //请求失败
        }
        // After the bus event, the as? cast yields null when the activity has no swipeLayout view
        // or that view is not a SwipeRefreshLayout, and the assignment is then skipped.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing =
                false
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
        //无论成功或失败

    }

}
