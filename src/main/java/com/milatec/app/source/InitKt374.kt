/*
 * Handles a ResponseWrapper for a MagicBaseActivity. A guest response redirects to
 * LoginMainActivity with action=logout, a successful one feeds its data to function, and a failure
 * calls the no-argument failFunction. Callbacks fire only while thisActivity equals
 * commonX.currentActivity, and failure toasts depend on isShowToast rather than no_toast.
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

internal class InitKt374<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (T) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<out T>> {
    override fun call(wra: ResponseWrapper<out T>) {
        // Returning from this branch skips the ActionStopRefresh post and spinner reset at the
        // bottom.
        if (wra.is_guest) {
            ToastUtil.toast(wra.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>("action" to "logout")
            // A HomeActivity stays open underneath the login screen; other screens finish.
            if(thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        } else if (wra.status) {
            if (wra.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + wra.data)
            if (commonX.currentActivity == thisActivity) {
                // Null data is logged above and then passed on to the callback as is.
                @Suppress("UNCHECKED_CAST")
                function(wra.data as T)
            }
        } else {
            if(isShowToast) {
                ToastUtil.toast(wra.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
                failFunction()
            }
        }
        // Unlike the BaseActivity handlers, this one hides no progress view or dialog. It only
        // notifies refresh listeners and stops the mSwipeRefreshLayout spinner if that view is a
        // SwipeRefreshLayout.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.mSwipeRefreshLayout) as? SwipeRefreshLayout)?.setRefreshing(false)

    }
}
