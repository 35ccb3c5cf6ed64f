/*
 * Dispatches a parsed response in three ways. A guest response shows the message, opens login and
 * stores this activity for the return trip. A true status sends only the data to successCallback.
 * Any other status, null included, may toast and forwards the full response to failureCallback.
 * Callbacks fire only while this activity is still current, and progress and refresh indicators
 * are cleared after every branch.
 */
package com.milatec.app.ui

import android.app.Activity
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
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

import wendu.webviewjavascriptbridge.WVJBWebView

class ResponseHandler8<T>(
    private val thisActivity: BaseActivity,

    private val shouldShowProgressDialog: Boolean,
    private val successCallback: WVJBWebView.WVJBResponseCallback<Any>,
    private val failureCallback: WVJBWebView.WVJBResponseCallback<Any>,
    private val errorCallback: WVJBWebView.WVJBResponseCallback<Any>
) : Action1<ResponseWrapper<out T>> {

    override fun call(t: ResponseWrapper<out T>) {

        // 处理游客无数据返回错误
        if (t.is_guest == true) {
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity as MagicBaseActivity //在登录成功之后需要跳转到的地方
            thisActivity.startActivity<LoginMainActivity>()
            // Only HomeActivity is kept on the stack when redirecting to login.
            if(thisActivity !is HomeActivity) thisActivity.finish()
        } else if (true == t.status) { //如果请求成功
            if (null == t.data)
                NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——" + t.data.toString())
            if (commonX.currentActivity == thisActivity) {  //TODO 还可以小小的优化一下 用这个 Lifecycle.State.STARTED
                // The reply is a fresh wrapper with status true, an empty message and the data.
                successCallback?.onResult(JSON.toJSONString(ResponseWrapper(true, "", false, t.data)))
            }
        } else { //如果请求失败
            // A search in SuperSearchActivity or a set no_toast skips the toast. That path also
            // resets no_toast to false, so one suppression covers a single failure.
            if (!(thisActivity is SuperSearchActivity && state.isSearch) && !thisActivity.no_toast)//如果非搜索操作
                ToastUtil.toast(t.message, thisActivity) //显示失败信息
            else thisActivity?.no_toast = false
            if (commonX.currentActivity == thisActivity) {
                // The original wrapper is serialized unchanged, so the page sees the server's
                // message.
                failureCallback?.onResult(JSON.toJSONString(t))
            }
        }

        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        if (shouldShowProgressDialog) thisActivity.dismissProgressDialog()
        ((thisActivity as Activity).findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
    }
}
