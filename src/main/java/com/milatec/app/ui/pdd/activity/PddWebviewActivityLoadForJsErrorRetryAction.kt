/*
 * Reacts to a failed bridge request with the same steps as PddWebviewActivityLoadForJsErrorAction:
 * it dismisses progress, stops refresh, toasts the error and sends a failed ResponseWrapper as
 * JSON to errorCallback; it issues no new request.
 */
package com.milatec.app.ui.pdd.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.fastjson.JSON
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

internal class PddWebviewActivityLoadForJsErrorRetryAction<T>(
    private val thisActivity: BaseActivity,
    private val shouldShowProgressDialog: Boolean,
    private val successCallback: WVJBResponseCallback<Any>,
    private val failureCallback: WVJBResponseCallback<Any>,
    private val errorCallback: WVJBResponseCallback<Any>
) : Action1<Throwable>
{
    override fun call(p0: Throwable) {
        // ProgressView is always dismissed, and the activity's own dialog is dismissed only when
        // shouldShowProgressDialog was set for this request.
        ProgressView.dismissProgress()
        if (shouldShowProgressDialog) {
            thisActivity.dismissProgressDialog()
        }
        MagicBus.post(ActionStopRefresh())
        // For example, a null message toasts the fallback text, and the activity-changed message
        // toasts nothing.
        if(p0.message != "当前界面已改变" )ToastUtil.toast(p0.message?:"网络不顺畅，请稍后重试",thisActivity)
        (thisActivity.findViewById<View>(R.id.refreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        errorCallback.onResult(JSON.toJSONString(ResponseWrapper<String?>(false,p0.message?:"",false,p0.message?:"")))

    }
}
