/*
 * Rx success callback for a share request. A guest response is sent to login and returns at once.
 * A successful status marks the fragment as pushed and finishes its activity. A failed status may
 * toast and may open renewal or quota alerts. Only non-guest responses reach the shared cleanup at
 * the end, which mirrors ShareErrorAction.
 */
package com.milatec.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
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

class ShareResponseAction<T>(val thisActivity: BaseActivity, val fragment: WxGroupFragment, functorFragment: WxGroupFragment):Action1<ResponseWrapper<out T>>{

    override fun call(response:ResponseWrapper<out T>?){
        // A null response throws here. The guest branch returns before the cleanup below, so
        // progress views stay as they are.
        if(response!!.is_guest){
            ToastUtil.toast(response.message,thisActivity)
            commonX.loginForwardActivity=thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            // HomeActivity stays open behind the login screen, and any other activity is closed.
            if(thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        }
        if(response.status){
            if(response.data == null) NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——${response.data}")
            // The fragment is only updated while thisActivity is the current activity.
            if(commonX.currentActivity==thisActivity) {
                response.data as ShareProductData?
                fragment.is_shared_alert=false
                fragment.isPushed = true
                ToastUtil.toast("推送成功", fragment.requireActivity())
                fragment.activity?.finish()
            }
        }
        else{
            // The toast is skipped in a SuperSearchActivity that is searching, or when no_toast is
            // set. The else branch resets no_toast, so one flag suppresses only one toast.
            if((thisActivity !is SuperSearchActivity || !state.isSearch) && !thisActivity.no_toast){
                ToastUtil.toast(response.message,thisActivity)
            }else thisActivity.no_toast=false

            if(commonX.currentActivity==thisActivity) {
                // The two message checks are independent, so a message containing both texts opens
                // both alerts.
                if (response.message?.contains("续费") == true) {
                    fragment.requireActivity().alert(ServiceRenewalAlert(response, fragment)).show()
                }
                if (response.message?.contains("服务配额不足") == true) {
                    fragment.requireActivity().alert(ShareQuotaAlert(response, this)).show()
                }
            }
        }

        // Runs after both success and failure, but never after a guest response.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        (thisActivity.findViewById<View>(R.id.super_search_swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing=false
    }
}
