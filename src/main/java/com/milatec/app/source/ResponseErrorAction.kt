/*
 * Handles a parsed server reply. A guest reply sends the user to login, a successful reply feeds
 * its data to the success callback, and any other reply shows its message and goes to the failure
 * callback. Callbacks run only if the requesting screen is still current. Except in the guest
 * case, the progress views, the refresh event and the swipe spinner are all cleared afterwards.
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

class ResponseErrorAction<T>(private val thisActivity: BaseActivity, private val function: (T) -> Unit, private val failFunction: (ResponseWrapper<T>) -> Unit, private val shouldShowProgressDialog:Boolean, private val errorFunction: (Throwable) -> Unit) : Action1<ResponseWrapper<T>> {

    override fun call(wrapper: ResponseWrapper<T>) {

        // Guest replies return early, so nothing below clears the loaders on this path. The screen
        // is stored as the login forward target and finished unless it is the home screen.
        if (wrapper.is_guest) {

            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity,  LoginMainActivity::class.java,  emptyArray())
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        }
        if (wrapper.status) {
            // A null payload is only logged. The cast below is unchecked, so null is not stopped
            // here.
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess","已成功解析data——"+wrapper.data)
            if (commonX.currentActivity == thisActivity) {
                function.invoke(wrapper.data as T)
            }
        } else {
            // no_toast silences exactly one failure toast and is reset to false once it has done
            // so.
            if (((thisActivity is SuperSearchActivity) and state.isSearch) or thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                ToastUtil.toast(wrapper.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
                failFunction.invoke(wrapper)
            }
        }
        // This cleanup runs for both success and failure, after the callback, so the callback sees
        // the loaders still active.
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
