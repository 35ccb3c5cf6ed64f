/*
 * Debounces clicks by 500 ms through the shared ViewX.touchTime and then calls activity.selfBuy().
 * Unlike the other handlers in this package, it does no token check, so any login handling is left
 * to selfBuy.
 */
package com.milatec.app.ui.pdd.activity

import android.view.View
import kotlinx.coroutines.CoroutineScope
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class PddSelfBuyClick(private val clickedView: View, private val activity: PddCommodityActivity) {

    suspend fun CoroutineScope.onClick(view: View?) {
        // ignore clicks that come within 500 ms of the previous one
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            activity.selfBuy()
        }
    }
}
