/*
 * Consumes a parsed response for the commodity screen. A guest response sends the user to login
 * and stops there. A successful one stores the SearchData item in shared state and calls refresh()
 * on commodityActivity, but only while thisActivity is still current. A failed one toasts the
 * server message. Every non-guest path ends by posting ActionStopRefresh, stopping the refresh
 * spinner and dismissing both progress indicators.
 */
package com.milatec.app.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.data_transfer_object.SearchData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

//new第一次接收——数据解析
internal class Commodity2NewIntentResultHandler<T>(
    private val thisActivity: MagicBaseActivity,
    private val commodityActivity: Commodity2Activity
) : Action1<ResponseWrapper<out T>> {
    //new第一次接收——数据解析
    override fun call(t: ResponseWrapper<out T>) {
        // The early return skips the cleanup at the end, so the spinner and dialogs are left as
        // they are.
        if (t.is_guest) {
            ToastUtil.toast(t.message,thisActivity)
            val loginIntent = Intent(thisActivity, LoginMainActivity::class.java)
            // Set before startActivity, so it already holds this screen when login starts.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity(loginIntent)
            // A HomeActivity stays open, and any other screen is finished.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }
        if (t.status) {
            //出错反馈
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + t.data)

            // A response that arrives after navigating away writes no state and triggers no
            // refresh.
            if (commonX.currentActivity == thisActivity as Activity){
                // Product state is kept as it was when data is null; the null check above only logs.
                val data = t.data as SearchData?
                if (data != null) {
                    state.commonProductData = data.item
                }
                commodityActivity.refresh()
            }
        } else {
            ToastUtil.toast(t.message,thisActivity)
            if(commonX.currentActivity == thisActivity as Activity) {
            }
        }
        MagicBus.post(ActionStopRefresh())
        ((thisActivity as Activity).findViewById<View>(R.id.refreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }
}
