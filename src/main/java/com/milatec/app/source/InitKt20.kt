/*
 * Routes a response wrapper for a BaseActivity to login for guests, to the success callback on
 * success, or to the failure callback on failure. Unlike the other variants, the success callback
 * can receive null data, and the failure callback receives the whole wrapper. The failure toast
 * can be suppressed per screen. Non-guest paths end by clearing progress and refresh indicators.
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

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt20<T>(private val thisActivity: BaseActivity, private val function: (T?) -> Unit, private val failFunction: (ResponseWrapper<out T>) -> Unit) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        // The guest path stores this activity as the login return target and returns early, so
        // none of the progress or refresh cleanup below runs.
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        } else {
            if (wrapper.status) {
                if (wrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
                if (commonX.currentActivity == thisActivity) {
                    // The data is passed even when null; a null is only logged above.
                    function(wrapper.data)
                }
            } else {
                // The toast is skipped on a search screen while the isSearch flag on state is set,
                // or when the activity's no_toast flag is set. Because the flag is reset to false
                // here, it suppresses only the next failure toast, e.g. one failure is silent and
                // the following one is shown.
                if ((thisActivity is SuperSearchActivity && state.isSearch) || thisActivity.no_toast) {
                    thisActivity.no_toast = false
                } else {
                    ToastUtil.toast(wrapper.message, thisActivity)
                }
                if (commonX.currentActivity == thisActivity) {
                    // The failure callback gets the full wrapper, so it can read the status and
                    // message itself.
                    failFunction(wrapper)
                }
            }
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        (thisActivity.findViewById<View>(R.id.swiperefresh) as? SwipeRefreshLayout)?.isRefreshing = false

    }
}
