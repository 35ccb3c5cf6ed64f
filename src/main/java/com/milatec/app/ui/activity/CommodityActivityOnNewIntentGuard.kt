/*
 * Runs as the doOnNext step of the haodanku detail request from CommodityActivity.onNewIntent. It
 * stops the response from reaching the result action once another activity is current.
 */
package com.milatec.app.ui.activity

import android.util.Log

import com.milatec.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.milatec.app.data_transfer_object.SearchData

class CommodityActivityOnNewIntentGuard<T>(
    private val thisActivity: MagicBaseActivity,
    private val commodityActivity: CommodityActivity
) : Action1<ResponseWrapper<T>> {
    override fun call(response: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", "" + commonX.currentActivity)
            Log.e("thisActivity", "" + thisActivity)
            // Throwing here moves the stream to its error action, which recognises this message
            // and skips the toast.
            throw Throwable("当前界面已改变")
        }
    }
}

// CommodityActivity.onNewIntent: the doOnNext step of the haodanku detail request.
internal fun hdkNextAction(thisActivity: MagicBaseActivity, commodityActivity: CommodityActivity) =
    CommodityActivityOnNewIntentGuard<SearchData>(thisActivity, commodityActivity)
