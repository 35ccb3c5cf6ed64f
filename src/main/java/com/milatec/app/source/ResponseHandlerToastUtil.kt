/*
 * Handles a ResponseWrapper the same way as ResponseHandlerSecond, but shows every toast through
 * ToastUtil and stops the swipe_layout_main2 refresh view. A guest response redirects to login
 * with action=logout and returns without stopping the refresh. Success and failure callbacks run
 * only while this activity is still commonX.currentActivity, and null data is never passed to
 * function.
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

class ResponseHandlerToastUtil<T>(private val activity: MagicBaseActivity,
                                  private val function: (T) -> Unit,
                                  private val isShowToast: Boolean,
                                  private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {

        if (wrapper.is_guest){
            ToastUtil.toast(wrapper.message, activity)
            commonX.loginForwardActivity = activity
            activity.startActivity<LoginMainActivity>("action" to "logout")
            if(activity!is HomeActivity){
                activity.finish()
            }
            return
        }
        if (wrapper.status) {
            // Only logs when data is null; the result of the elvis operator is unused.
            wrapper.data?:NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess","已成功解析data——"+wrapper.data)
            if (commonX.currentActivity == activity)
                wrapper.data?.let { function(it) }
        } else {
            if (isShowToast) ToastUtil.toast(wrapper.message, activity)
            if (commonX.currentActivity == activity) failFunction()
        }
        // Runs after both the success and failure branches, but not after the guest branch, which
        // returns earlier.
        MagicBus.post(ActionStopRefresh())
        (activity.findViewById<View>(R.id.swipe_layout_main2) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
