/*
 * Applies the tb product-detail response from CommodityActivity.onNewIntent in three steps: a
 * guest check, a status-dependent update and cleanup. A guest response shows its message, records
 * this activity in commonX.loginForwardActivity, starts LoginMainActivity and returns. Otherwise,
 * a true status while this activity is current writes the item into state.commonProductData and
 * calls commodityActivity.refresh, and a false status only toasts the message. The cleanup then
 * posts ActionStopRefresh and stops every loading indicator.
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

class CommodityActivityOnNewIntentResult<T>(
    private val thisActivity: MagicBaseActivity,
    private val commodityActivity: CommodityActivity
) : Action1<ResponseWrapper<T>> {
    override fun call(response: ResponseWrapper<T>) {
        if(response.is_guest) {
            ToastUtil.toast(response.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<LoginMainActivity>()
            if(thisActivity !is HomeActivity)
                // finish is skipped for HomeActivity, so that screen stays in place while
                // LoginMainActivity opens.
                thisActivity.finish()
            return
        }

        if (response.status) {
            if (response.data == null)
                NLog.e("okhttp:data is null")
            // The data is logged in both the null and the non-null case, before the
            // current-activity check.
            NLog.e("okhttp_sucess", "已成功解析data——" + response.data)

            // Results apply only while this activity is current. Null data keeps the product state
            // as it was; the cast fails on any type other than SearchData.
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

        // Not reached on the guest path; both status branches end here. For example, a response
        // with status false gets its toast and then these four cleanup calls.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipe) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
        ProgressView.dismissProgress()
    }
}

// CommodityActivity.onNewIntent: the result of the tb detail request.
internal fun tbSuccessAction(thisActivity: MagicBaseActivity, commodityActivity: CommodityActivity) =
    CommodityActivityOnNewIntentResult<SearchData>(thisActivity, commodityActivity)
