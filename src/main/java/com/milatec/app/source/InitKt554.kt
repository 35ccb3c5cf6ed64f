/*
 * Dispatches a parsed response like InitKt$548, with two differences: the failure toast appears
 * only when isShowToast is true, and after the non-guest path it posts ActionStopRefresh and stops
 * any srl_refresh spinner but leaves the progress dialogs open. Callbacks still run only while
 * commonX.currentActivity is thisActivity.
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
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class `InitKt$554`<T>(
    private val thisActivity: MagicBaseActivity,
    private val function:(T)->Unit,
    private val isShowToast:Boolean,
    private val failFunction:()->Unit
):Action1<ResponseWrapper<out T>>{
    override fun call(t: ResponseWrapper<out T>) {
        when(t.is_guest) {
            true->{
                ToastUtil.toast(t.message, thisActivity)
                commonX.loginForwardActivity = thisActivity
                // Unlike the other guest branches, this one starts the login screen with an
                // "action" extra set to "logout".
                thisActivity.startActivity<LoginMainActivity>("action" to "logout")
                //finish掉除首页外的其他activity
                if(thisActivity !is HomeActivity) {
                    thisActivity.finish()
                }
                // Returning here skips the stop-refresh event and spinner reset below.
                return
            }
            else->{
                if (t.status) {
                    if (t.data == null) NLog.e("okhttp:data is null")
                    NLog.e("okhttp_sucess", "已成功解析data——${t.data}")
                    //如果当前界面已改变，则不处理逻辑
                    if (commonX.currentActivity == thisActivity) {
                        // Null data, only logged above, skips the callback.
                        t.data?.let { function(it) }
                    }
                } else {
                    // With isShowToast false, a failed response shows nothing, yet failFunction
                    // still runs on the current screen.
                    if (isShowToast) {
                        ToastUtil.toast(t.message, thisActivity)
                    }
                    //如果当前界面已改变，则不处理逻辑
                    if (commonX.currentActivity == thisActivity) failFunction()
                }
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.srl_refresh) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
    }
}
