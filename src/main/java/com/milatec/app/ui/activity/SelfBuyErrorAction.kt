/*
 * Handles a failed request as an RxJava error callback: it posts an ActionHttpError on MagicBus,
 * clears the refresh spinner and progress indicators on thisActivity, then toasts the error
 * message unless it equals one specific text.
 */
package com.milatec.app.ui.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.milatec.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import com.milatec.app.data_transfer_object.CommandData

class SelfBuyErrorAction<T> constructor(val thisActivity: MagicBaseActivity, val commodityActivity: MagicBaseActivity) : Action1<Throwable> {


    /**
     * Runs on each error: the bus event goes out first, then the UI is reset, then the toast
     * appears.
     */
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        // Stop the pull-to-refresh indicator, if the screen has one
        val layout = thisActivity.findViewById<View>(2131231254) as? SwipeRefreshLayout
        layout?.isRefreshing = false
        // Both the shared ProgressView and the activity's own progress dialog are dismissed.
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // A message equal to this exact string is skipped; a null message differs from it, so it
        // reaches the toast with the fallback text.
        if (t.message != "当前界面已改变") {
            ToastUtil.toast(t.message ?: "网络不顺畅，请稍后重试", thisActivity)
        }

    }
}

// CommodityActivity.selfBuy: the error of the command request.
internal fun selfBuyErrorAction(thisActivity: MagicBaseActivity, commodityActivity: CommodityActivity) =
    SelfBuyErrorAction<CommandData>(thisActivity, commodityActivity)
