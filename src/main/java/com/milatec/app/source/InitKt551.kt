/*
 * Routes a parsed response by its flags: is_guest leads to LoginMainActivity, status true passes
 * non-null data to function, and status false toasts the message and calls failFunction. Both
 * callbacks are skipped once commonX.currentActivity is no longer thisActivity. Every non-guest
 * path finishes by posting ActionStopRefresh, clearing any srl_refresh spinner and closing both
 * progress indicators.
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

class `InitKt$551`<T>(
    private val thisActivity: MagicBaseActivity,
    private val function:(T)->Unit,
    private val failFunction:()->Unit
):Action1<ResponseWrapper<out T>>{
    override fun call(t: ResponseWrapper<out T>) {
        // The guest branch returns early, so it skips the stop-refresh event and progress cleanup
        // at the end.
        when(t.is_guest){
            true->{
                ToastUtil.toast(t.message, thisActivity)
                commonX.loginForwardActivity = thisActivity
                thisActivity.startActivity<LoginMainActivity>()
                //finish掉除首页外的其他activity
                if(thisActivity !is HomeActivity) {
                    thisActivity.finish()
                }
                return
            }
            else->{
                if(t.status) {
                    if(t.data==null)NLog.e("okhttp:data is null")
                    NLog.e("okhttp_sucess", "已成功解析data——${t.data}")
                    //如果当前界面已改变，则不处理逻辑
                    if(commonX.currentActivity == thisActivity) {
                        // Null data, only logged above, skips the callback.
                        t.data?.let { function(it) }
                    }
                }else{
                    // The toast is not gated by the current-screen check, unlike failFunction
                    // below.
                    ToastUtil.toast(t.message, thisActivity)

                    //如果当前界面已改变，则不处理逻辑
                    if (commonX.currentActivity == thisActivity) failFunction()
                }
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.srl_refresh) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }
}
