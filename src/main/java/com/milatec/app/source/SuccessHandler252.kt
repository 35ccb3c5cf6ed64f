/*
 * Routes a server response, as an Rx Action1 on ResponseWrapper, down one of three paths: guest,
 * status true or status false. A guest response shows a toast, stores the activity in
 * commonX.loginForwardActivity and opens LoginMainActivity. The other two paths call function or
 * failFunction, but only while the activity is still commonX.currentActivity. Both then post
 * ActionStopRefresh and clear the refresh and progress indicators.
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
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

//处理成功回调
class SuccessHandler252<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {

    override fun call(res: ResponseWrapper<T>) {
        var thisActivityInstance = thisActivity
        //游客不允许请求API
        if (res.is_guest) {
            ToastUtil.toast(res.message, thisActivityInstance)
            commonX.loginForwardActivity = thisActivityInstance
            AnkoInternals.internalStartActivity(thisActivityInstance, LoginMainActivity::class.java, arrayOf())
            // Every activity except HomeActivity is finished, so the login screen replaces it.
            if (thisActivityInstance !is HomeActivity) thisActivityInstance.finish()
            // Returning here skips the stop-refresh post and the spinner cleanup at the end.
            return
        }

        if (res.status) {
            //检查是否请求成功但数据解析失败
            if (res.data == null) {
                NLog.e("okhttp:data is null")
            }


            NLog.e("okhttp_sucess", "已成功解析data——" + res.data)
            //检查当前界面是否发生变化，若变化则直接放弃该回调
            if (commonX.currentActivity == thisActivityInstance) {
                // The function runs only when data is non-null and this activity is still current;
                // otherwise the result is dropped, while the cleanup below still runs.
                res.data?.let { function.invoke(it) }
            }

        } else {
            // The server message is toasted even after a screen change; only failFunction is
            // gated.
            ToastUtil.toast(res.message, thisActivityInstance)
            //检查当前界面是否发生变化，若变化则直接放弃该回调
            if (commonX.currentActivity == thisActivityInstance) {
                failFunction.invoke()
            }
        }

        //停止刷新
        MagicBus.post(ActionStopRefresh())
        //侧滑栏刷新动画
        (thisActivityInstance.findViewById<View>(R.id.refresh_swipe) as? SwipeRefreshLayout)?.isRefreshing = false
        //Dialog/ProgressView/
        thisActivityInstance.dismissProgressDialog()
        ProgressView.dismissProgress()

    }
}
