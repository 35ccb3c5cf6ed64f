/*
 * Ends a failed haodanku product-detail request started from CommodityActivity.initView. It posts
 * ActionHttpError on MagicBus, stops the swipe spinner and both progress indicators, and then
 * tells the user what went wrong by toast.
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

class CommodityActivityInitViewError<T>
(private val thisActivity: MagicBaseActivity,
 private val commodityActivity: CommodityActivity
) : Action1<Throwable> {
    override fun call(error: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipe) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // The stale-check step throws exactly this message once the user has left the screen, so
        // that case skips the toast. A null message falls back to the default text.
        if (error.message=="当前界面已改变")
            return
        ToastUtil.toast(error.message?:"网络不顺畅，请稍后重试", thisActivity)
    }
}

// CommodityActivity.initView: the error of the haodanku detail request.
internal fun initHdkErrorAction(thisActivity: MagicBaseActivity, commodityActivity: CommodityActivity) =
    CommodityActivityInitViewError<SearchData>(thisActivity, commodityActivity)
