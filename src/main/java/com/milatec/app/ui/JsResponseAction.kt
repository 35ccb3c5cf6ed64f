/*
 * Handles a parsed ResponseWrapper for a JavaScript bridge call. A guest response opens login. A
 * success sends JavaScript a new wrapper holding only the data, through callback. A failure sends
 * the whole wrapper through callback1 and toasts unless suppressed. Callbacks fire only while the
 * activity is still commonX.currentActivity.
 */
package com.milatec.app.ui

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.fastjson.JSON
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import wendu.webviewjavascriptbridge.WVJBWebView

class JsResponseAction<T>(private val activity: BaseActivity, private val shouldShowProgressDialog: Boolean, private val callback: WVJBWebView.WVJBResponseCallback<Any>,
                       private val callback1: WVJBWebView.WVJBResponseCallback<Any>, private val callback2: WVJBWebView.WVJBResponseCallback<Any>) : Action1<ResponseWrapper<out T>> {

    override fun call(responseWrapper: ResponseWrapper<out T>) {
        // Guest responses open login. No callback fires; the progress and refresh indicators
        // below are still cleared.
        if (responseWrapper.is_guest == true) {
            ToastUtil.toast(responseWrapper.message, activity)
            // The activity is remembered before login opens, then finished unless it is
            // HomeActivity.
            commonX.loginForwardActivity = activity
            activity.startActivity<LoginMainActivity>()
            if (activity !is HomeActivity) {
                activity.finish()
            }
        } else if (responseWrapper.status) {
            if (responseWrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + responseWrapper.data)
            if (commonX.currentActivity == activity) {
                // The reply wraps the same data in a new wrapper serialised with fastjson.
                val json = JSON.toJSONString(ResponseWrapper(true, "", false, responseWrapper.data))
                callback.onResult(json)
            }
        } else {
            // && binds tighter than ||, so the toast is skipped for a SuperSearchActivity while
            // state.isSearch holds, or whenever no_toast is set; no_toast is then reset,
            // suppressing only one toast.
            if (activity is SuperSearchActivity && state.isSearch || activity.no_toast) {
                activity.no_toast = false
            } else {
                ToastUtil.toast(responseWrapper.message, activity)
            }
            if (commonX.currentActivity == activity) {
                callback1.onResult(JSON.toJSONString(responseWrapper))
            }
        }
        ProgressView.dismissProgress()
        // Posted on MagicBus so any subscriber can stop its own refresh.
        MagicBus.post(ActionStopRefresh())
        if (shouldShowProgressDialog) {
            activity.dismissProgressDialog()
        }
        // as? gives null when no SwipeRefreshLayout has that id, so the reset is skipped.
        val swipeRefresh = activity.findViewById<View>(R.id.swipeRefresh) as? SwipeRefreshLayout
        swipeRefresh?.apply {
            isRefreshing = false
        }
    }
}
