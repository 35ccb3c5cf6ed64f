/*
 * Handles failures of the purchase command request. It posts ActionHttpError on the bus and clears
 * the refresh spinner and both progress indicators. It then shows the error text, except for the
 * abort raised by ActivityCheckAction.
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

class CommandErrorAction(private val thisActivity: MagicBaseActivity, private val outer: CommodityPurchaseOnClick) : Action1<Throwable> {
    override fun call(s: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        if (s.message != "当前界面已改变")
            // A null message falls back to the generic network text.
            ToastUtil.toast(s.message ?: "网络不顺畅，请稍后重试", thisActivity)
    }

}
