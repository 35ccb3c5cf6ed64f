/*
 * Fills an Anko alert telling the user the service has expired. The cancel button does nothing.
 * The pay button builds state.url from the taoke base url plus a continuation path that carries
 * the response's extra, then opens CommonWebViewActivity with "from" set to 支付.
 */
package com.milatec.app.ui.fragment

import android.content.DialogInterface
import androidx.fragment.app.Fragment
import com.milatec.app.data_transfer_object.ShareProductData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.CommonWebViewActivity
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.startActivity

class ServiceRenewalAlert(private val response: ResponseWrapper<*>, private val fragment: Fragment) :
    (AlertBuilder<out DialogInterface>) -> Unit {

    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        with(builder) {
            title = "服务续费提示"
            message = "服务已到期，请续费后使用！"
            negativeButton("取消") {}
            positiveButton("去付款") {
                state.url = "${state.userProfileData.taoke.url}continuation?extra=${(response.data as ShareProductData?)?.extra}"
                fragment.requireActivity().startActivity<CommonWebViewActivity>("from" to "支付")
            }
        }
    }

}
