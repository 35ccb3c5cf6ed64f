/*
 * Routes each server reply to a path. Guests are sent to login, successful replies call the
 * success callback with their data, and failed replies are toasted and passed to the failure
 * callback. Both callbacks are skipped if the user has left the requesting screen. After either
 * status, the progress views, the refresh event and the swipe spinner are cleared.
 */
package com.milatec.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ResponseWithErrorAction<T>(private val thisActivity: BaseActivity, private val function: (T) -> Unit, private val failFunction: (ResponseWrapper<T>) -> Unit, private val shouldShowProgressDialog:Boolean, private val errorFunction: (Throwable) -> Unit) : Action1<ResponseWrapper<T>> {

    override fun call(wrapper: ResponseWrapper<T>) {

        // This path returns before the cleanup at the end, so loaders stay as they are. The screen
        // is kept as the login forward target and closed unless it is HomeActivity.
        if (wrapper.is_guest) {

            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity,  LoginMainActivity::class.java,  emptyArray())
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        }
        if (wrapper.status) {
            // A missing payload is only logged. The unchecked cast still hands whatever is there,
            // null included, to the success callback.
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess","已成功解析data——"+wrapper.data)
            if (commonX.currentActivity == thisActivity) {
                function.invoke(wrapper.data as T)
            }
        } else {
            // no_toast is a one-shot flag: it is cleared here after suppressing one failure toast.
            if (((thisActivity is SuperSearchActivity) and state.isSearch) or thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                ToastUtil.toast(wrapper.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
                failFunction.invoke(wrapper)
            }
        }
        // Cleanup comes after the callbacks and runs for either status value.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        if (shouldShowProgressDialog){
            thisActivity.dismissProgressDialog()
        }
        (thisActivity.findViewById<View>(R.id.srl_refresh) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
    }
}
