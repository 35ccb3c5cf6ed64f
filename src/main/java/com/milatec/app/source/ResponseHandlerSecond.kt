/*
 * Handles a ResponseWrapper like ResponseHandler's primary path, without variants. A guest
 * response toasts, stores the login target, opens LoginMainActivity with action=logout, finishes
 * the activity unless it is HomeActivity, and returns early. Otherwise success passes non-null
 * data to function, and failure toasts when isShowToast is true. Callbacks run only if this
 * activity is still current, and then ActionStopRefresh is posted and the swipe_main view stops
 * refreshing.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ResponseHandlerSecond<T>(private val activity: MagicBaseActivity,
                               private val function: (T) -> Unit,
                               private val isShowToast: Boolean,
                               private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {

        if (wrapper.is_guest){
            activity.toast(wrapper.message)
            commonX.loginForwardActivity = activity
            activity.startActivity<LoginMainActivity>("action" to "logout")
            if(activity!is HomeActivity){
                activity.finish()
            }
            return
        }
        if (wrapper.status) {
            wrapper.data?:NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess","已成功解析data——"+wrapper.data)
            if (commonX.currentActivity == activity)
                // The let call skips function when data is null, so callers never see a null
                // result.
                wrapper.data?.let { function(it) }
        } else {
            if (isShowToast) activity.toast(wrapper.message)
            // A failure on a screen that is no longer current still toasts when isShowToast is
            // true, but does not call failFunction.
            if (commonX.currentActivity == activity) failFunction()
        }
        MagicBus.post(ActionStopRefresh())
        (activity.findViewById<View>(R.id.swipe_main) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
