/*
 * Guards the command request of the self-buy flow in the same way. When another activity has come
 * to the front, it logs both activities and throws, so the result handler never runs for a screen
 * that is no longer shown.
 */
package com.milatec.app.ui.activity

import android.util.Log
import com.milatec.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.milatec.app.data_transfer_object.CommandData

class SelfBuyGuard<T>(private val thisActivity: MagicBaseActivity, private val commodityActivity: CommodityActivity): Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity){
            // Both activities are logged so a mismatch can be diagnosed from logcat.
            Log.e("currentActivity",commonX.currentActivity.toString())
            Log.e("thisActivity",thisActivity.toString())
            throw Throwable("当前界面已改变")
        }
    }
}

// CommodityActivity.selfBuy: the doOnNext step of the command request.
internal fun selfBuyNextAction(thisActivity: MagicBaseActivity, commodityActivity: CommodityActivity) =
    SelfBuyGuard<CommandData>(thisActivity, commodityActivity)
