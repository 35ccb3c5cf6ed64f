/*
 * Handles a bridge call that carries payment data. The JSON is parsed into AliPayData, and its url
 * is handed to the Alipay PayTask interceptor. The result code that comes back is turned into a
 * toast on the activity.
 */
package com.milatec.app.ui

import com.alipay.sdk.app.H5PayCallback
import com.alipay.sdk.app.PayTask
import com.alipay.sdk.util.H5PayResultModel
import com.example.lib_base.util.ToastUtil
import com.milatec.app.data_transfer_object.AliPayData
import com.milatec.app.util.JsonUtil
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView

internal class PayInterceptHandler(private val activity: CommonWebViewActivity) :
        WVJBWebView.WVJBHandler<JSONObject, Any> {
    override fun handler(data: JSONObject, responseCallback: WVJBWebView.WVJBResponseCallback<Any>) {

        val payData = JsonUtil.parseObject(data.toString(), AliPayData::class.java)
        val url = payData?.url

        // Both a null parse result and a null url fall through to the else branch, which only
        // shows the payment-info error toast.
        if (null != url) {
            PayTask(activity).payInterceptorWithUrl(url, true, object : H5PayCallback {
                override fun onPayResult(model: H5PayResultModel) {
                    val returnUrl = model.returnUrl
                    val resultCode = model.resultCode

                    // Toasts are posted through runOnUiThread so that they show on the main
                    // thread, whichever thread delivers the pay result.
                    activity.runOnUiThread(Runnable {
                        // Only these six result codes give a toast; any other code shows nothing.
                        when (resultCode) {
                            "9000" -> ToastUtil.toast("订单支付成功", activity)
                            "8000" -> ToastUtil.toast("正在处理中", activity)
                            "4000" -> ToastUtil.toast("订单支付失败", activity)
                            "5000" -> ToastUtil.toast("重复请求", activity)
                            "6001" -> ToastUtil.toast("用户中途取消", activity)
                            "6002" -> ToastUtil.toast("网络连接出错", activity)
                        }
                    })
                }
            })

        }
        else
            ToastUtil.toast("支付信息异常",activity)
    }
}
