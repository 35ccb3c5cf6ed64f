/*
 * Success handler for the user-profile request. A guest response toasts, starts LoginMainActivity
 * with action=logout and returns early. A successful one stores the UserProfileData in
 * state.userProfileData, where RefreshOtherLambda reads commission_rate. A failed one toasts only
 * when isShowToast is true. Both non-guest paths end by posting ActionStopRefresh and stopping the
 * swipe_refresh spinner.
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

class UserProfileSuccessAction<T>(private val thisActivity: MagicBaseActivity,
                                   private val isShowToast: Boolean)
    :Action1<ResponseWrapper<out T>>{
    override fun call(t: ResponseWrapper<out T>) {
        if(t.is_guest){
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>("action" to "logout")
            // HomeActivity stays open behind the login screen; any other activity finishes.
            if(thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        }
        if(t.status){
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + t.data)
            // The profile is stored only while this activity is still current; the cast throws if
            // T is not UserProfileData.
            if(commonX.currentActivity==thisActivity && t.data != null) {
                val data = t.data!! as UserProfileData
                state.userProfileData = data
            }
        }else {
            if (isShowToast)
                ToastUtil.toast(t.message, thisActivity)
            if(commonX.currentActivity==thisActivity) {

            }
        }

       
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.apply {
            isRefreshing = false
        }
    }
}
