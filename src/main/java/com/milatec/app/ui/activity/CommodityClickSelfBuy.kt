/*
 * Debounces a self-buy click with the shared 500 ms ViewX window. An accepted click records the
 * clicked view and the time, then suspends in the activity's selfBuy; a click inside the window is
 * dropped.
 */
package com.milatec.app.ui.activity

import android.view.View
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class CommodityClickSelfBuy(private val clickedView: View, private val activity: CommodityActivity) {
  suspend fun invoke() {
                if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    ViewX.touchViewId = clickedView.id
                    ViewX.touchTime = System.currentTimeMillis()
      activity.selfBuy()
                }
  }
}
