/*
 * Click handler that closes the commodity activity, debounced through the shared ViewX touch
 * timestamp.
 */
package com.milatec.app.ui.pdd.activity

import android.view.View
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class PddCommodityFinishClick(private val view:View, private val activity: PddCommodityActivity) {

    fun onClick(){
        //defended against fast click
        if (System.currentTimeMillis() - ViewX.touchTime < 500) return
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = view.id
        // Updating the shared timestamp also blocks any other handler that checks ViewX.touchTime
        // for the next 500 ms.
        ViewX.touchTime = System.currentTimeMillis()

        //具体逻辑
        activity.finish()
    }





}
