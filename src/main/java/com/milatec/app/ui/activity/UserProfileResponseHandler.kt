/*
 * Handles the profile response for the commodity screen. A guest session goes to login with a
 * logout action. A successful one stores the profile in the shared state. A failed one shows the
 * message only when isShowToast is set. Afterwards it broadcasts ActionStopRefresh and clears the
 * swipe refresh; unlike the self-buy handler, it dismisses no progress dialog.
 */
package com.milatec.app.ui.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.data_transfer_object.UserProfileData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class UserProfileResponseHandler<T>(private val thisActivity: MagicBaseActivity, private val isShowToast: Boolean): Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        t.apply {
            if (is_guest){
                ToastUtil.toast(message,thisActivity)
                commonX.loginForwardActivity = thisActivity
                // Unlike the self-buy handler, this starts the login screen with action set to
                // logout; the home screen is kept and any other screen is finished.
                thisActivity.startActivity<LoginMainActivity>("action" to "logout")
                if (thisActivity !is HomeActivity)
                    thisActivity.finish()
            }else{
                if (status){
                    if (data==null){
                        NLog.e("okhttp:data is null")
                    }
                    NLog.e("okhttp_sucess","已成功解析data——${data}")
                    // Profile data is written only while this activity is still in front and data
                    // casts to UserProfileData; a null or differently typed data leaves the state
                    // unchanged.
                    thisActivity.takeIf { commonX.currentActivity == thisActivity }?.run {
                        (data as? UserProfileData)?.let { state.userProfileData = it }
                    }
                }else{
                    if (isShowToast)
                        ToastUtil.toast(message,thisActivity)
                    thisActivity.takeIf { commonX.currentActivity == thisActivity }?.run {
                    }
                }
            }
        }
        // This runs for guest, success and failure alike.
        MagicBus.post(ActionStopRefresh())

        (thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.let { it.isRefreshing = false }
    }
}

// CommodityActivity.refreshUserProfile: the result of the profile request.
internal fun actionNoProgressSuccess(thisActivity: MagicBaseActivity, isShowToast: Boolean) =
    UserProfileResponseHandler<UserProfileData>(thisActivity, isShowToast)
