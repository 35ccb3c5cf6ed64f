/*
 * Turns the Alipay H5 pay result into a toast on the activity, reaching the activity through the
 * handler that started the payment.
 */
package com.milatec.app.ui

import com.alipay.sdk.app.H5PayCallback
import com.alipay.sdk.util.H5PayResultModel
import com.example.lib_base.util.ToastUtil

class MenuWebviewActivityLoadForJs7PayCallback(private val outer: MenuWebviewActivityLoadForJs7): H5PayCallback {
    override fun onPayResult(payResultModel: H5PayResultModel?) {
        val returnUrl = payResultModel?.getReturnUrl()
        val resultCode: String? = payResultModel?.getResultCode()
        // The toast goes through runOnUiThread, so it shows on the main thread whichever thread
        // delivers the result.
        outer.activity.runOnUiThread {
            // Only the six listed codes show a toast; any other code, or null when the model is
            // null, shows nothing.
            when(resultCode) {
                "9000" -> ToastUtil.toast("订单支付成功", outer.activity)
                "8000" -> ToastUtil.toast("正在处理中", outer.activity)
                "4000" -> ToastUtil.toast("订单支付失败", outer.activity)
                "5000" -> ToastUtil.toast("重复请求", outer.activity)
                "6001" -> ToastUtil.toast("用户中途取消", outer.activity)
                "6002" -> ToastUtil.toast("网络连接出错", outer.activity)
            }
        }
    }
}
