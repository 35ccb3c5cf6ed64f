/*
 * Fills an Anko alert builder with the quota-shortfall dialog. Cancel goes to
 * FriendShareNoOpHandlerThree. The pay button stores a continuation URL in shared state and opens
 * CommonWebViewActivity from the callback's fragment.
 */
package com.milatec.app.ui.fragment

import android.content.DialogInterface
import com.milatec.app.data_transfer_object.ShareProductData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.CommonWebViewActivity
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.startActivity

class QuotaAlert(private val response: ResponseWrapper<ShareProductData>, private val callback: FriendShareSuccessAction<*>) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(alert: AlertBuilder<DialogInterface>) {
        with (alert) {
            title = "服务配额不足提示"
            message = "服务配额不足，请缴费后使用，或者减少发单数量！"
            // Uses the quota cancel handler (FriendShareNoOpHandlerThree), not the renewal one.
            negativeButton("取消", onClicked = FriendShareNoOpHandlerThree)
            positiveButton("去付款") {
                // If response.data is null, the string template writes the text "null" as the
                // extra value.
                val url = "${state.userProfileData.taoke.url}continuation?extra=${response.data?.extra}"
                state.url = url
                // The intent carries only the "from" marker, so the URL reaches the next screen
                // only through state.url.
                callback.friend.requireActivity().startActivity<CommonWebViewActivity>("from" to "支付")
            }
        }
    }
}
