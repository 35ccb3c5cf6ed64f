/*
 * Guards the detail requests from CommodityActivity.initView in their doOnNext step. If
 * commonX.currentActivity is no longer the activity that started the request, it logs both
 * activities and throws.
 */
package com.milatec.app.ui.activity

import android.util.Log

import com.milatec.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.milatec.app.data_transfer_object.SearchData

class CommodityActivityInitViewStaleCheck<T>(
    private val thisActivity: MagicBaseActivity,
    private val commodityActivity: CommodityActivity
) : Action1<ResponseWrapper<T>> {
    override fun call(response: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", "" + commonX.currentActivity)
            Log.e("thisActivity", "" + thisActivity)
            // The thrown message is the exact text the matching error actions compare against, so
            // they clean up without a toast. Changing it here requires changing it there.
            throw Throwable("当前界面已改变")
        }
    }
}

// CommodityActivity.initView: the doOnNext step of the haodanku and the tb detail requests.
internal fun initHdkNextAction(thisActivity: MagicBaseActivity, commodityActivity: CommodityActivity) =
    CommodityActivityInitViewStaleCheck<SearchData>(thisActivity, commodityActivity)

internal fun initTbNextAction(thisActivity: MagicBaseActivity, commodityActivity: CommodityActivity) =
    CommodityActivityInitViewStaleCheck<SearchData>(thisActivity, commodityActivity)
