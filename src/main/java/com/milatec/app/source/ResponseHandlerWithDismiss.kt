/*
 * Handles a response for a MagicBaseActivity by sending it to login, to function or to
 * failFunction, and then clears the loading state. Unlike BaseResponseHandler, function takes a
 * non-null T, failFunction takes no arguments, and a failure toast cannot be suppressed. The
 * callbacks run only while thisActivity is commonX.currentActivity. After the success and failure
 * branches come the refresh-stop event, the swipeLayout spinner reset and both progress
 * dismissals.
 */
package com.milatec.app.source

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.ui.activity.LoginMainActivity

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ResponseHandlerWithDismiss<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        // A guest response returns here after dismissing progress, so the refresh stop below does
        // not run.
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            // HomeActivity stays open under the login screen; any other activity is finished.
            if (thisActivity !is com.milatec.app.ui.HomeActivity) {
                thisActivity.finish()
            }
            thisActivity.dismissProgressDialog()
            ProgressView.dismissProgress()
            return
        } else if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
            // Results for an activity that is not current are dropped; null data is only logged
            // above and is not passed on.
            if (commonX.currentActivity == thisActivity) {
                wrapper.data?.let { function(it) }
            }
        } else {
            // The server message is shown whether or not the activity is still current; only the
            // failFunction call depends on that check.
            ToastUtil.toast(wrapper.message, thisActivity)
            if (commonX.currentActivity == thisActivity) {
                failFunction()
            }
        }
        MagicBus.post(ActionStopRefresh()) //停止下拉刷新的小菊花的转动

        (thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }
}
