/*
 * Fills the quota-shortage alert. Cancel does nothing, and pay writes a payment URL into state.url
 * before opening CommonWebViewActivity with the pay source.
 */
package com.milatec.app.ui.fragment

import android.content.DialogInterface

import com.milatec.app.data_transfer_object.ShareProductData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.CommonWebViewActivity

import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.startActivity

/**
 * 服务配额 弹窗
 */
internal class ShareQuotaAlert(private val response:ResponseWrapper<*>,private val owner:ShareResponseAction<*>):(AlertBuilder<out DialogInterface>)->Unit{
    override fun invoke(builder:AlertBuilder<out DialogInterface>){
        with(builder){
            title="服务配额不足提示"
            message="服务配额不足，请缴费后使用，或者减少发单数量！"
            negativeButton("取消",CancelListener)
            positiveButton("去付款"){
                // response.data must be ShareProductData or null, or the cast throws. When it is
                // null, the safe call yields null and concatenation appends the text null after
                // extra=.
                state.url=state.userProfileData.taoke.url+"continuation?extra="+(response.data as ShareProductData?)?.extra
                owner.fragment.requireActivity().startActivity<CommonWebViewActivity>("from" to "支付")
            }
        }
    }
}
