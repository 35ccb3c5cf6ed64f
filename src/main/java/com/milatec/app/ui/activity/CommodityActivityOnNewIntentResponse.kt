/*
 * Applies the haodanku product-detail response from CommodityActivity.onNewIntent. A guest
 * response diverts to LoginMainActivity and returns before any indicator is stopped. For a
 * non-guest response with status true while this activity is still current, the item becomes
 * state.commonProductData and commodityActivity.refresh redraws the screen. With status false,
 * only the message is toasted. Every non-guest response then posts ActionStopRefresh and stops the
 * swipe spinner and progress indicators.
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

class CommodityActivityOnNewIntentResponse<T>(
    private val thisActivity: MagicBaseActivity,
    private val commodityActivity: CommodityActivity
) : Action1<ResponseWrapper<T>> {
    override fun call(response: ResponseWrapper<T>) {
        // is_guest is checked before status, so a guest response takes this branch whatever its
        // status. HomeActivity is kept open, and any other activity is finished.
        if(response.is_guest) {
            ToastUtil.toast(response.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            if(thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        }

        if (response.status) {
            // Null data is only logged here; refresh still runs below with the previous product
            // state.
            if (response.data == null)
                NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——" + response.data)

            // Applied only while this activity is still current. A null data keeps the product state
            // as it was, and the cast throws if data is not a SearchData.
            if (commonX.currentActivity == thisActivity) {
                val searchData = response.data as SearchData?
                if (searchData != null) {
                    state.commonProductData = searchData.item
                }
                commodityActivity.refresh()
            }

        }
        else {
            ToastUtil.toast(response.message, thisActivity)
            if (commonX.currentActivity == thisActivity) {
            }
        }

        // The cleanup sequence (bus event, then spinner, then dialogs) runs after either status
        // branch.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipe) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }
}

// CommodityActivity.onNewIntent: the result of the haodanku detail request.
internal fun hdkSuccessAction(thisActivity: MagicBaseActivity, commodityActivity: CommodityActivity) =
    CommodityActivityOnNewIntentResponse<SearchData>(thisActivity, commodityActivity)
