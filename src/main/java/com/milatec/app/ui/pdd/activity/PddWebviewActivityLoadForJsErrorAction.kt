/*
 * Handles a failed bridge request: it closes the progress indicators, stops pull-to-refresh, shows
 * the error to the user and reports it to the page as a JSON-serialized ResponseWrapper through
 * errorCallback.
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

internal class PddWebviewActivityLoadForJsErrorAction<T>(
    private val thisActivity: BaseActivity,
    private val shouldShowProgressDialog: Boolean,
    private val successCallback: WVJBResponseCallback<Any>,
    private val failureCallback: WVJBResponseCallback<Any>,
    private val errorCallback: WVJBResponseCallback<Any>
) : Action1<Throwable>
{
    override fun call(p0: Throwable) {
        ProgressView.dismissProgress()
        if (shouldShowProgressDialog) {
            thisActivity.dismissProgressDialog()
        }
        MagicBus.post(ActionStopRefresh())
        // The activity-changed message thrown by the current-activity check is not toasted, and a
        // null message shows the network fallback text.
        if(p0.message != "当前界面已改变" )ToastUtil.toast(p0.message?:"网络不顺畅，请稍后重试",thisActivity)
        (thisActivity.findViewById<View>(R.id.refreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        // A null message becomes an empty string here, so the page gets empty text while the user
        // saw the fallback.
        errorCallback.onResult(JSON.toJSONString(ResponseWrapper<String?>(false,p0.message?:"",false,p0.message?:"")))
    }
}
