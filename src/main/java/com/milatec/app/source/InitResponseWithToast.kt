/*
 * Dispatches a ResponseWrapper like the other response actions, but opens login with an action
 * extra of logout, gates the failure toast on isShowToast, and never dismisses progress
 * indicators. Guest responses return before the shared refresh cleanup; success and failure both
 * end by posting ActionStopRefresh and clearing the swipe refresh indicator.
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

class InitResponseWithToast<T>(private val thisActivity:MagicBaseActivity, private val function:(T)->Unit, private val isShowToast:Boolean, private val failFunction:()->Unit) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        if (wrapper.is_guest) {
            // The guest toast ignores isShowToast.
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            // The login screen receives "action" set to "logout"; the activity that sent the user
            // there is stored first in loginForwardActivity.
            thisActivity.startActivity<LoginMainActivity>("action" to "logout")
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            // Returning here skips ActionStopRefresh and the swipe refresh reset below.
            return
        }
        if (wrapper.status) {
            if (wrapper.data==null)
                NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
            if (commonX.currentActivity == thisActivity)
                // A successful response with null data does not call function; the log above records
                // that case.
                wrapper.data?.let { function(it) }
        } else {
            // isShowToast only affects this failure toast.
            if (isShowToast)
                ToastUtil.toast(wrapper.message, thisActivity)
            if(commonX.currentActivity==thisActivity) {
                failFunction()
            }
        }
        // Success and failure share this refresh cleanup; neither ProgressView nor the activity's
        // progress dialog is dismissed here.
        MagicBus.post(ActionStopRefresh())
        val swipeRefreshLayout = thisActivity.findViewById<View>(R.id.swipeRefreshLayout)
        if (swipeRefreshLayout is SwipeRefreshLayout)
            swipeRefreshLayout.isRefreshing = false
    }
}
