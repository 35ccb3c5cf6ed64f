/*
 * Runs as a check step in a response chain. While thisActivity is still commonX.currentActivity,
 * it lets the response pass untouched. Otherwise it throws a Throwable whose message the failure
 * handlers recognise and do not toast.
 */
package com.milatec.app.ui.pdd.activity

import android.util.Log

import com.milatec.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class PddCommoditySelfBuyCurrentCheck<T>(val thisActivity : MagicBaseActivity, val commodityActivity: PddCommodityActivity) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        // abort the chain when this screen is no longer in front
        if (commonX.currentActivity != thisActivity) {
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            throw Throwable("当前界面已改变")
        }

    }
}
