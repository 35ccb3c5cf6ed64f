/*
 * Handles a parsed response for the commodity screen. A guest response shows the message, saves
 * the screen as loginForwardActivity and opens login. A successful one stores the SearchData item
 * and refreshes the screen, but only while that screen is still in front. A failed one only shows
 * the message. Apart from the guest case, which returns early, every path ends with the same
 * cleanup: a stop-refresh event, the swipe spinner turned off and both progress indicators
 * dismissed.
 */
package com.milatec.app.ui.activity

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.data_transfer_object.SearchData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

//网络请求返回结果的处理
class Commodity2ActivityResponseHandler<T>(private val thisActivity: MagicBaseActivity,
                         private val activity: Commodity2Activity) :
        Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        if (wrapper.is_guest) {//游客，跳转登录
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()

            // HomeActivity stays open beneath login; any other screen is finished.
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            // Returning here skips the cleanup below, so refresh and progress indicators keep
            // their current state.
            return
        }
        if (wrapper.status) {  //有效请求，显示数据
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
            //数据解析成功后判断当前界面是否一致
            if (commonX.currentActivity == thisActivity) {
                val data =wrapper.data
                // Null data on the current screen is skipped; the cleanup below still runs.
                if (data != null) {
                    // The cast assumes the data is SearchData; any other payload throws
                    // ClassCastException here.
                    state.commonProductData = (data as SearchData).item
                    activity.refresh()
                }
            }

        } else {//数据异常，不显示数据，显示错误提示
            ToastUtil.toast(wrapper.message, thisActivity)
            if (commonX.currentActivity != thisActivity) {
                //当前界面已改变时不做处理
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }
}
