/*
 * Handles a failed profile request, including the throw from the activity guard. It broadcasts
 * ActionHttpError, stops the swipe refresh, and shows a toast when isShowToast is set.
 */
package com.milatec.app.ui.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import com.milatec.app.data_transfer_object.UserProfileData

class UserProfileErrorHandler<T>(private val thisActivity: MagicBaseActivity, private val isShowToast: Boolean):Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.let { it.isRefreshing = false }
        // A screen-changed error stays silent. Any other error shows its own message, or a default
        // network-trouble text when the message is null.
        if (t.message!="当前界面已改变"){
            val msg = "${t.message?:("网络不顺畅，请稍后重试")}"
            if (isShowToast)
                ToastUtil.toast(msg,thisActivity)
        }
    }
}

// CommodityActivity.refreshUserProfile: the error of the profile request.
internal fun actionNoProgressError(thisActivity: MagicBaseActivity, isShowToast: Boolean) =
    UserProfileErrorHandler<UserProfileData>(thisActivity, isShowToast)
