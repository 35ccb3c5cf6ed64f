/*
 * Handles a bridge HTTP response in three ways: a guest response redirects to login, a response
 * with status true sends its data to the page through successCallback, and any other response is
 * toasted and passed to failureCallback. Both callbacks fire only while thisActivity is still the
 * current activity. After that, progress views and pull-to-refresh are stopped.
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
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

internal class PddWebviewActivityLoadForJsResponseAction<T>(
    private val thisActivity: BaseActivity,
    private val shouldShowProgressDialog: Boolean,
    private val successCallback: WVJBResponseCallback<Any>,
    private val failureCallback: WVJBResponseCallback<Any>,
    private val errorCallback: WVJBResponseCallback<Any>
) : Action1<ResponseWrapper<out T>>
{
    override fun call(it: ResponseWrapper<out T>) {
        // Guests go to LoginMainActivity with this activity stored as loginForwardActivity, and
        // returning here skips the progress and refresh cleanup at the bottom.
        if(it.`is_guest`) {
            ToastUtil.toast(it.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            if(thisActivity !is HomeActivity)thisActivity.finish()
            return
        }
        if (it.status) {
            // Null data is only logged, so the page still receives a success wrapper carrying null
            // data.
            if (it.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
            if (commonX.currentActivity == thisActivity) {
                successCallback.onResult(JSON.toJSONString(ResponseWrapper(true,"",false,it.data)))
            }

        } else {
            // no_toast works as a one-shot flag: if it is set to true, the next failure shows no
            // toast and clears it, so the failure after that toasts again. The else branch also
            // clears it when the toast was skipped because of an active SuperSearchActivity
            // search.
            if (!(thisActivity is SuperSearchActivity && state.isSearch)&&!thisActivity.no_toast) {
                ToastUtil.toast(it.message, thisActivity)
            } else {
                thisActivity.no_toast = false
            }
            // The original wrapper is serialized here, not a rebuilt one.
            if (commonX.currentActivity == thisActivity) {
                failureCallback.onResult(JSON.toJSONString(it))
            }

        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        if (shouldShowProgressDialog) {
            thisActivity.dismissProgressDialog()
        }
        (thisActivity.findViewById<View>(R.id.refreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
