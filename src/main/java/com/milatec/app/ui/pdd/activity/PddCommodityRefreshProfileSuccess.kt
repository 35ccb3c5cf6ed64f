/*
 * Handles the response of a profile refresh. A guest response toasts the message, opens
 * LoginMainActivity with a logout action and returns early, so the spinner reset at the end never
 * runs. Otherwise a successful response stores its data as UserProfileData in the shared state,
 * but only while thisActivity is still commonX.currentActivity. A failed response toasts the
 * server message when isShowToast is set. Every non-guest path ends by posting ActionStopRefresh
 * and stopping the swipeLayout spinner.
 */
package com.milatec.app.ui.pdd.activity

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.data_transfer_object.UserProfileData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity

import org.jetbrains.anko.internals.AnkoInternals

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class PddCommodityRefreshProfileSuccess<T>(val thisActivity : MagicBaseActivity,val isShowToast :Boolean) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        if (wrapper.is_guest){
            ToastUtil.toast(wrapper.message,thisActivity)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, LoginMainActivity::class.java, arrayOf("action" to "logout"))
            // Only non-home activities are finished, so a HomeActivity stays beneath the login
            // screen.
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        }else {
            if (wrapper.status) {
                if (wrapper.data == null)
                    NLog.e("okhttp:data is null")
                NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
                if (commonX.currentActivity == thisActivity) {
                    // Null data throws here instead of storing null, and the unchecked cast on the
                    // next line assumes T is UserProfileData.
                    val t = wrapper.data ?: throw NullPointerException()
                    state.userProfileData = t as UserProfileData
                }
            } else {
                if (isShowToast)
                    ToastUtil.toast(wrapper.message, thisActivity)
                if (commonX.currentActivity == thisActivity) {

                }
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.let {
            it.isRefreshing=false
        }
    }
}
