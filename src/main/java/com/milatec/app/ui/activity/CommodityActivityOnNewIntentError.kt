/*
 * Ends a failed haodanku product-detail request started from CommodityActivity.onNewIntent. It
 * posts ActionHttpError on MagicBus, clears the swipe spinner if the layout has one and dismisses
 * both progress indicators before any toast.
 */
package com.milatec.app.ui.activity

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import com.milatec.app.data_transfer_object.SearchData

class CommodityActivityOnNewIntentError<T>(
    private val thisActivity: MagicBaseActivity,
    private val commodityActivity: CommodityActivity
) : Action1<Throwable> {
    override fun call(error: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipe) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // Errors from the stale-check step end here silently. Others show their message, or the
        // default text when the message is null.
        if (error.message=="当前界面已改变")
            return
        ToastUtil.toast(error.message?:"网络不顺畅，请稍后重试", thisActivity)
    }
}

// CommodityActivity.onNewIntent: the error of the haodanku detail request.
internal fun hdkErrorAction(thisActivity: MagicBaseActivity, commodityActivity: CommodityActivity) =
    CommodityActivityOnNewIntentError<SearchData>(thisActivity, commodityActivity)
