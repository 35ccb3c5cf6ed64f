/*
 * Handles a parsed ResponseWrapper for a MagicBaseActivity. Guests are sent to the login screen
 * with a logout action. Any other response reaches the success or failure callback only while this
 * activity is current. isShowToast governs only the failure toast, and the guest message is always
 * shown. Cleanup posts ActionStopRefresh and stops the swipe refresh, but it leaves the progress
 * dialogs as they are.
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

/**
 *    Guests go to the login screen; otherwise the data or the failure is passed on
 *    while the activity is still the current one.
 */
class InitKt482<T>(private val thisActivity: MagicBaseActivity,
                                private val function: (T) -> Unit,
                   private val isShowToast: Boolean,
                                private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>>{
    override fun call(wrapper: ResponseWrapper<T>) {
        // Guest handling returns early and skips the refresh cleanup at the end.
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }
        if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
            if (commonX.currentActivity == thisActivity) {
                // A null payload is only logged above and is not passed on.
                wrapper.data?.let { function.invoke(it) }
            }
        } else {
            // With isShowToast false, a failed response still calls failFunction but shows
            // nothing.
            if(isShowToast)
                ToastUtil.toast(wrapper.message, thisActivity)
            if (commonX.currentActivity == thisActivity) {
                failFunction.invoke()
            }
        }
        // Runs after both success and failure, including when the callbacks were skipped because
        // another activity is current.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.setRefreshing(false)
    }
}
