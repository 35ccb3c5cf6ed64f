/*
 * Dispatches a parsed ResponseWrapper without touching progress dialogs. Guests go to
 * LoginMainActivity with action=logout. Success and failure reach function or failFunction only
 * while thisActivity is commonX.currentActivity. Afterwards ActionStopRefresh is posted and the
 * spinner stopped, which the guest branch skips.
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

class ResponseToastAction<T>(private val thisActivity: MagicBaseActivity, private val function: (T)->Unit, private val isShowToast: Boolean, private val failFunction:()->Unit) : Action1<ResponseWrapper<out T>> {

    override fun call(response: ResponseWrapper<out T>?) {
        // A null response fails on !! with a NullPointerException before any branch runs.
        if (response?.is_guest!!){
            ToastUtil.toast(response.message,thisActivity)
            commonX.loginForwardActivity= thisActivity
            // Passes the extra action=logout, unlike the other guest redirects, and finishes every
            // screen except HomeActivity.
            thisActivity.startActivity<LoginMainActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) thisActivity.finish()
            return
        }
        if (response.status) {
            if (response.data==null) NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess","已成功解析data——"+response.data)
            if (commonX.currentActivity==thisActivity) {
                // Success needs non-null data: null is only logged above and the callback is skipped.
                response.data?.let { function(it) }
            }
        } else {
            // isShowToast gates only this failure toast. failFunction still runs whenever the
            // screen is current.
            if (isShowToast) ToastUtil.toast(response.message,thisActivity)
            if (commonX.currentActivity==thisActivity) failFunction()
        }
        // Posted after both status branches, even when the callback was skipped because the screen
        // changed.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.base_srl) as? SwipeRefreshLayout)?.isRefreshing=false
    }
}
