/*
 * Handles a response wrapper with the same outcomes as ResponseHandler94. It copies the data into
 * a local first, so the null check and the callback see the same value. Guest sessions go to
 * login, success data reaches function only while the activity is current, failures toast and call
 * failFunction, and cleanup always runs last.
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
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ResponseHandler99<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (T) -> Unit,
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        // The cleanup at the end runs for the guest branch too.
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
        } else {
            if (wrapper.status) {
                if (wrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——${wrapper.data}")
                //可能回掉的时候已经不在这个页面，activity为破碎的
                val data = wrapper.data
                if (commonX.currentActivity == thisActivity && data != null)
                    function(data)
            } else {
                // The server message is shown even when the activity is no longer current.
                ToastUtil.toast(wrapper.message, thisActivity)
                //可能回掉的时候已经不在这个页面，activity为破碎的
                if (commonX.currentActivity == thisActivity)
                    failFunction()
            }
        }
        // This runs after every branch: it posts stop-refresh, turns off the refresh layout if one
        // is present, and dismisses the progress dialog and the progress view.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }
}
