/*
 * Handles a parsed response for the screen that issued it. A guest response shows the message and
 * sends the user to login. Otherwise, status picks the success or failure callback, and either one
 * runs only while this activity is still current. The refresh and progress indicators are then
 * cleared, though the guest branch skips this cleanup.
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

/**
 * [function] 成功回调
 * [failFunction] 失败回调
 * 游客身份时跳转登录界面
 * */
class InitKt476<T>(private val thisActivity: MagicBaseActivity, private val function: (data: T) -> Unit, private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        if (wrapper.is_guest){
            ToastUtil.toast(wrapper.message, thisActivity)
            // This is recorded in the shared commonX state before the login screen is started.
            commonX.loginForwardActivity=thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            // HomeActivity stays open, but any other screen is finished so that it does not remain
            // under the login screen.
            if (thisActivity !is HomeActivity){
                thisActivity.finish()
            }
        }else{
            if (wrapper.status) {
                // A null data is only logged; the success callback below is then skipped.
                if (wrapper.data == null)
                    NLog.e("okhttp:data is null")
                NLog.e("okhttp_sucess", "已成功解析data——${wrapper.data}")
                // Checked against the shared current activity, so a response that arrives after
                // the user has left still reaches the cleanup below but never calls the callback.
                if (commonX.currentActivity == thisActivity as Activity)
                    wrapper.data?.let { function(it) }
            }else{
                ToastUtil.toast(wrapper.message, thisActivity)
                if (commonX.currentActivity == thisActivity as Activity)
                    failFunction()
            }
            // Cleanup follows both status outcomes. A stop-refresh event is posted on the bus, and
            // the view with id mSwipeRefreshLayout stops spinning only if it exists and is a
            // SwipeRefreshLayout.
            MagicBus.post(ActionStopRefresh())
            (thisActivity.findViewById<View>(R.id.mSwipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing=false
            thisActivity.dismissProgressDialog()
            ProgressView.dismissProgress()
        }

    }
}
