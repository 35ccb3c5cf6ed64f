/*
 * Bridge handler that reads a payment URL from the request JSON and hands it to the Alipay PayTask
 * interceptor. The result arrives later in MenuWebviewActivityLoadForJs7PayCallback, which holds
 * this handler to reach the activity.
 */
package com.milatec.app.ui

import com.alipay.sdk.app.PayTask
import com.example.lib_base.util.ToastUtil
import com.milatec.app.data_transfer_object.AliPayData
import com.milatec.app.util.JsonUtil

import org.json.JSONObject

import wendu.webviewjavascriptbridge.WVJBWebView

class MenuWebviewActivityLoadForJs7(
    val activity: MenuWebviewActivity
): WVJBWebView.WVJBHandler<JSONObject, Any> {
    override fun handler(
        request: JSONObject?,
        callback: WVJBWebView.WVJBResponseCallback<Any>?
    ) {

        // A null request is parsed as an empty string; a null result or a missing url leads to the
        // error toast.
        val ss: AliPayData? =
            JsonUtil.parseObject<AliPayData>(
                request?.toString() ?: "",
                AliPayData::class.java
            )
        if (ss?.url != null) {
            PayTask(activity).payInterceptorWithUrl(ss?.url, true, MenuWebviewActivityLoadForJs7PayCallback(this))
        } else {
            ToastUtil.toast("支付信息异常", activity)
        }
    }
}
