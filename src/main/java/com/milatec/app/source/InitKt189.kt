/*
 * Handles a parsed ResponseWrapper for a BaseActivity. Guest responses redirect to
 * LoginMainActivity, successful ones hand data to function, and failed ones pass the whole wrapper
 * to failFunction. Callbacks run only while the activity is still commonX.currentActivity. Success
 * and failure both end by closing progress indicators, posting ActionStopRefresh and stopping any
 * swipe refresh. The guest branch returns before that cleanup.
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
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt189<T> (activity:BaseActivity,function:(T?)->Unit,failFunction:(ResponseWrapper<out T>)->Unit): Action1<ResponseWrapper<out T>> {
    val thisActivity=activity

    val function:(T?)->Unit=function

    val failFunction:(ResponseWrapper<out T>)->Unit=failFunction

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
        if (it.status){
            if (it.data==null){
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
            if (commonX.currentActivity==thisActivity){
                // function takes T?, so a null data value still reaches it after being logged.
                function(it.data)
            }
            //回调数据
        }else{
          // The toast is suppressed in two cases: the activity is a SuperSearchActivity with
          // state.isSearch true, or no_toast is set. In either case no_toast is reset to false, so
          // a set flag silences only one failure toast.
          if (thisActivity is SuperSearchActivity && state.isSearch
                    || thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                    ToastUtil.toast(it.message, thisActivity)
                }


            if (commonX.currentActivity==thisActivity){
                failFunction(it)
            }
            //请求失败
        }
        //无论成功或失败
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        (thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing =
                false
    }

}
