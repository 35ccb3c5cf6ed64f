/*
 * Handles a parsed ResponseWrapper with a silenceable failure toast. A guest response shows its
 * message, stores thisActivity in commonX, opens LoginMainActivity with action set to logout and
 * returns. Otherwise a successful status sends non-null data to function, and a failed status
 * calls failFunction; both happen only while thisActivity is commonX.currentActivity. The method
 * then posts ActionStopRefresh and clears the layout_refresh spinner, but leaves progress dialogs
 * alone.
 */
package com.milatec.app.source

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.view.View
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

class InitKt147<T>(private val thisActivity: MagicBaseActivity, private val function: (data: T) -> Unit, private val isShowToast:Boolean, private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        if (wrapper.is_guest){
            // This toast ignores isShowToast, unlike the failed-status toast.
            ToastUtil.toast(wrapper.message,thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>("action" to "logout")
            if (thisActivity !is HomeActivity){
                thisActivity.finish()
            }
            // Returning here means a guest response never reaches the refresh cleanup.
            return
        }else{
            if (wrapper.status) {
                // A null data is only logged; the success callback below is then skipped.
                wrapper.data ?: NLog.e("okhttp:data is null")
                NLog.e("okhttp_sucess", "已成功解析data——${wrapper.data}")
                if (commonX.currentActivity == thisActivity) {
                    wrapper.data?.let { function(it) }
                }
            } else {
                if (isShowToast){
                    ToastUtil.toast(wrapper.message,thisActivity)
                }
                //如果当前界面未改变
                if (commonX.currentActivity == thisActivity) {
                    failFunction()
                }
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.layout_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
