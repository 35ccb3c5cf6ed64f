/*
 * Handles a parsed server response for an activity. A guest response redirects to login, a
 * successful one passes its data to the success callback, and a failed one toasts if isShowToast
 * is set and runs the fail callback. Callbacks run only while the activity is still the current
 * one, so a replaced screen is not updated. Every path except the guest one then posts a
 * stop-refresh event and clears the swipe-refresh spinner.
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
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitAction410<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {

        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            // Passes action=logout as an intent extra, while the other guest paths here pass no
            // extras.
            AnkoInternals.internalStartActivity(thisActivity, LoginMainActivity::class.java, arrayOf("action" to "logout"))
            // HomeActivity is kept open, and any other activity is finished after the login screen
            // starts.
            if (thisActivity is HomeActivity) {

            } else {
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
                // Skipped when status is true but data is null; the check above only logs.
                wrapper.data?.let { function(it) }
            }


        } else {
            if (isShowToast) {
                ToastUtil.toast(wrapper.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
                failFunction()
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipe) as? SwipeRefreshLayout)?.isRefreshing = false

    }

}
