/*
 * Handles errors from the similar-products request. It always posts ActionHttpError on MagicBus
 * and stops any swipe-refresh spinner first. Then it toasts the failure when isShowToast is set,
 * unless the error came from the screen-changed check.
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
import com.milatec.app.data_transfer_object.ProductData

class SimilarErrorHandler<T>(private val thisActivity: MagicBaseActivity,
                             private val isShowToast: kotlin.Boolean,
                             private val commodityActivity: CommodityActivity?
) : Action1<Throwable> {


    override fun call(t: kotlin.Throwable) {
        MagicBus.post(ActionHttpError())
        thisActivity.findViewById<View>(R.id.swipe_refresh_layout)?.let {
            (it as? SwipeRefreshLayout)?.isRefreshing = false
        }
        // This is the throw from SimilarActivityCheck; it returns quietly because the user has
        // already left this screen.
        if (t.message == "当前界面已改变")
            return

        // A throwable with no message uses a fixed fallback text instead.
        var error = t.message ?: "网络不顺畅，请稍后重试"
        if (isShowToast)
            ToastUtil.toast(error,thisActivity)

    }

}

// CommodityActivity.getSimilar: the error.
internal fun similarErrorAction(thisActivity: MagicBaseActivity, isShowToast: Boolean, commodityActivity: CommodityActivity) =
    SimilarErrorHandler<ProductData>(thisActivity, isShowToast, commodityActivity)
