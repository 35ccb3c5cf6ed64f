/*
 * Handles the response of a self-buy request for PddCommodityActivity. A guest response toasts the
 * message, opens LoginMainActivity with no extras and returns before any cleanup. A successful
 * response, while thisActivity is still current, stores the data as CommandData on
 * commodityActivity and opens its schema_url through gotoShop. A failed response always toasts the
 * server message. Non-guest paths then post ActionStopRefresh, stop the swipeLayout spinner and
 * dismiss both progress indicators.
 */
package com.milatec.app.ui.pdd.activity

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.data_transfer_object.CommandData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.LoginMainActivity

import org.jetbrains.anko.internals.AnkoInternals

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class PddCommoditySelfBuySuccess<T>(val thisActivity : MagicBaseActivity, val commodityActivity: PddCommodityActivity) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        if (wrapper.is_guest){
            ToastUtil.toast(wrapper.message,thisActivity)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, LoginMainActivity::class.java, arrayOf())
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            // Returning here skips the spinner reset and the progress dismissal at the end of
            // call.
            return
        }else {
            if (wrapper.status) {
                if (wrapper.data == null)
                    NLog.e("okhttp:data is null")
                NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
                if (commonX.currentActivity == thisActivity) {
                    // Null data throws before the cast, and the cast assumes T is CommandData. The
                    // let that follows reads commandData back, so gotoShop runs only when it is
                    // non-null.
                    commodityActivity.commandData =  (wrapper.data?: throw NullPointerException()) as CommandData
                    commodityActivity.commandData?.let{
                        commodityActivity.gotoShop(it.schema_url)
                    }
                }
            } else {
                ToastUtil.toast(wrapper.message, thisActivity)
                if (commonX.currentActivity == thisActivity) {

                }
            }
        }


        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.let {
            it.isRefreshing=false
        }
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }
}
