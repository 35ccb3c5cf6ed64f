/*
 * Guards the similar-products Rx chain as its doOnNext step. It throws once
 * commonX.currentActivity no longer matches the requesting activity, so the rest of the chain
 * treats a stale response as an error.
 */
package com.milatec.app.ui.activity

import com.milatec.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.milatec.app.data_transfer_object.ProductData

class SimilarActivityCheck<T>(private val thisActivity: MagicBaseActivity,
                              private val isShowToast: kotlin.Boolean,
                              private val commodityActivity: CommodityActivity?) : Action1<ResponseWrapper<out T>> {

    override fun call(t: ResponseWrapper<out T>) {
        if (commonX.currentActivity != this.thisActivity) {
            // SimilarErrorHandler matches this exact message to suppress its toast, so the two
            // must stay identical.
            throw Throwable("当前界面已改变")
        }
    }

}

// CommodityActivity.getSimilar: the doOnNext step.
internal fun similarNextAction(thisActivity: MagicBaseActivity, isShowToast: Boolean, commodityActivity: CommodityActivity) =
    SimilarActivityCheck<ProductData>(thisActivity, isShowToast, commodityActivity)
