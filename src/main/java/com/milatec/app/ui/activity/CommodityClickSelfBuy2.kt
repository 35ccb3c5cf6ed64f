/*
 * Follows the same debounced path: a click at least 500 ms after the last accepted one stamps
 * ViewX and calls the suspending selfBuy on the activity. Earlier clicks are ignored.
 */
package com.milatec.app.ui.activity

import android.view.View
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class CommodityClickSelfBuy2(private val clickedView: View, private val activity: CommodityActivity) {
  suspend fun invoke() {
                if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    ViewX.touchViewId = clickedView.id
                    ViewX.touchTime = System.currentTimeMillis()
      activity.selfBuy()
                }
  }
}
