/*
 * Reads an Alipay H5 payment URL from a JSON payload sent by the page's JavaScript bridge and
 * passes it to the Alipay SDK's PayTask, then shows a toast on the activity for the result code
 * the SDK returns.
 */
package com.milatec.app.ui.pdd.activity

import com.alipay.sdk.app.PayTask
import com.example.lib_base.util.ToastUtil
import com.milatec.app.data_transfer_object.AliPayData
import com.milatec.app.util.JsonUtil
import org.json.JSONObject
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBHandler
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

internal class PddWebviewActivityAliPayHandler<T, R>(private val activity: PddWebviewActivity) : WVJBHandler<JSONObject, Any>{

    override fun handler(p0: JSONObject?, p1: WVJBResponseCallback<Any>?) {
        //支付宝H5支付
        val str = p0.toString()
        // If parsing gives null or an object without url, the else branch shows the payment-info
        // error toast instead.
        val aliPayData = JsonUtil.parseObject(str, AliPayData::class.java) as AliPayData?
        if (aliPayData?.url != null) {
            PayTask(activity).payInterceptorWithUrl(aliPayData.url, true) { model ->
                val returnUrl = model.returnUrl
                val resultCode = model.resultCode// 支付结果码
                // The toast is posted through runOnUiThread so that it reaches the main thread,
                // whichever thread the SDK calls back on.
                activity.runOnUiThread {
                    // A code outside the six listed falls into the empty else and shows nothing.
                    when (resultCode) {
                        "9000" -> ToastUtil.toast("订单支付成功", activity)
                        "8000" -> ToastUtil.toast("正在处理中", activity)
                        "4000" -> ToastUtil.toast("订单支付失败", activity)
                        "5000" -> ToastUtil.toast("重复请求", activity)
                        "6001" -> ToastUtil.toast("用户中途取消", activity)
                        "6002" -> ToastUtil.toast("网络连接出错", activity)
                        else -> {
                        }
                    }
                }

            }
        } else {
            ToastUtil.toast("支付信息异常", activity)

        }
    }
}
