/*
 * Handles a failed self-buy request. It posts ActionHttpError on MagicBus and stops the
 * swipeLayout spinner when present. It then closes both the shared ProgressView and the activity's
 * own progress dialog, and toasts the error unless it is the screen-changed abort from
 * PddCommoditySelfBuyCurrentCheck.
 */
package com.milatec.app.ui.pdd.activity

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

class PddCommoditySelfBuyFailure<T>(val thisActivity : MagicBaseActivity,val commodityActivity: PddCommodityActivity) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.let {
            it.isRefreshing=false
        }
        ProgressView.dismissProgress()
        thisActivity.dismissProgressDialog()
        // the "screen changed" abort is expected and not shown to the user
        if (e.message !="当前界面已改变"){
            // Throwables with no message fall back to the fixed network hint, and unlike the
            // refresh handler this toast does not depend on any flag.
            val hint =e.message?:"网络不顺畅，请稍后重试"
            ToastUtil.toast(hint,thisActivity)
        }
    }
}
