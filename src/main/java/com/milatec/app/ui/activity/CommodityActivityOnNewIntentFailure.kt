/*
 * Ends a failed tb product-detail request started from CommodityActivity.onNewIntent. It clears
 * the refresh spinner and progress indicators and posts ActionHttpError before deciding whether
 * the user sees a toast.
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

class CommodityActivityOnNewIntentFailure<T>(
    private val thisActivity: MagicBaseActivity,
    private val commodityActivity: CommodityActivity
) : Action1<Throwable> {
    override fun call(error: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipe) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // A screen-change error from the stale-check step returns without a toast. Any other error
        // is shown, and a null message is replaced by the default text.
        if (error.message=="当前界面已改变")
            return
        ToastUtil.toast(error.message?:"网络不顺畅，请稍后重试", thisActivity)
    }
}

// CommodityActivity.onNewIntent: the error of the tb detail request.
internal fun tbErrorAction(thisActivity: MagicBaseActivity, commodityActivity: CommodityActivity) =
    CommodityActivityOnNewIntentFailure<SearchData>(thisActivity, commodityActivity)
