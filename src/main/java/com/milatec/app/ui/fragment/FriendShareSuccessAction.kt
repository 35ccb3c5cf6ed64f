/*
 * Handles a share response in three ways: guest responses send the user to login, successful ones
 * mark the fragment as pushed and close its activity, and failed ones may toast and open a renewal
 * or quota alert. Every path except the guest one then hides progress indicators, posts
 * ActionStopRefresh and stops swipe refresh.
 */
package com.milatec.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.ShareProductData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class FriendShareSuccessAction<T>(
    private val thisActivity: BaseActivity,
    val friend: FriendFragment
) : Action1<ResponseWrapper<out T>> {
    override fun call(data: ResponseWrapper<out T>) {


        if (data.is_guest) {
            ToastUtil.toast(data.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            // HomeActivity stays open behind the login screen; any other activity finishes, and
            // the return skips the cleanup at the end.
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        } else if (data.status) {
            // A null payload is only logged; the success path continues.
            if (data.data == null) NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——" + data.data)
            // Fragment flags and the finish only apply while this activity is still the current
            // one.
            if (commonX.currentActivity == thisActivity) {
                val data = data.data as ShareProductData?
                friend.is_shared_alert = false
                friend.is_sns_pushed = true
                ToastUtil.toast("推送成功", friend.requireActivity())
                friend.activity?.finish()
            }
        } else {
            // Reads as (SuperSearchActivity and searching) or no_toast; no_toast is reset so it
            // silences one response only.
            if ((thisActivity is SuperSearchActivity) && state.isSearch || thisActivity.no_toast) {//搜索回调不弹提示
                thisActivity.no_toast = false
            } else {
                ToastUtil.toast(data.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
                // The two message checks are independent, so a message containing both texts opens
                // both alerts, each given this action.
                if (data.message.contains("续费")) {
                    friend.requireActivity()
                        .alert(RenewalAlert(data as ResponseWrapper<ShareProductData>, this))
                        .show()
                }
                if (data.message.contains("服务配额不足")) {
                    friend.requireActivity()
                        .alert(QuotaAlert(data as ResponseWrapper<ShareProductData>, this))
                        .show()
                }
            }
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        // stop the page's swipe refresh indicator, if it has one
        (thisActivity.findViewById<View>(2131231254) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
