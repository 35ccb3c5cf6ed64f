/*
 * Click handler for a self-buy button. It drops a tap that comes within 500 ms of the last one
 * recorded in ViewX, stores this view's id and the current time, and then calls
 * activity.selfBuy().
 */
package com.milatec.app.ui.activity

import android.view.View

import kotlinx.coroutines.CoroutineScope

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class Commodity2ActivitySelfBuyClick(private val clickedView: View,
                                     private val activity: Commodity2Activity) {
    suspend operator fun invoke(_base: CoroutineScope, view: View?) {
        // 500 毫秒内的重复点击忽略
        if (System.currentTimeMillis() - ViewX.touchTime < 500) return
        NLog.e("singleClick", System.currentTimeMillis()-ViewX.touchTime)
        // Recording the time here makes this tap the new reference point for every handler that
        // reads ViewX.touchTime.
        ViewX.touchViewId =clickedView.id
        ViewX.touchTime=System.currentTimeMillis()

        activity.selfBuy()
    }
}
