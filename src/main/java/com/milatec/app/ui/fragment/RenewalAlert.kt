/*
 * Fills an Anko alert builder with the expired-service renewal dialog. Apart from its title,
 * message and cancel handler, it matches QuotaAlert: the pay button builds the continuation URL
 * from the profile's taoke base URL and the response's extra, then opens CommonWebViewActivity.
 */
package com.milatec.app.ui.fragment

import android.content.DialogInterface
import com.milatec.app.data_transfer_object.ShareProductData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.CommonWebViewActivity
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.startActivity

class RenewalAlert (private val response: ResponseWrapper<ShareProductData>, private val callback: FriendShareSuccessAction<*>): (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(alert: AlertBuilder<DialogInterface>) {
        with (alert) {
            title = "服务续费提示"
            message = "服务已到期，请续费后使用！"
            // Cancelling here uses FriendShareNoOpHandlerTwo, unlike QuotaAlert, which uses
            // FriendShareNoOpHandlerThree.
            negativeButton("取消", onClicked = FriendShareNoOpHandlerTwo)
            positiveButton("去付款") {
                val url = "${state.userProfileData.taoke.url}continuation?extra=${response.data?.extra}"
                // The URL is passed only through shared state, so it must be set before the
                // activity starts.
                state.url = url
                callback.friend.requireActivity().startActivity<CommonWebViewActivity>("from" to "支付")
            }
        }
    }
}
