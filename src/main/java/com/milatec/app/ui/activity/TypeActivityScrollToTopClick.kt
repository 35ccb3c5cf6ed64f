/*
 * Scrolls TypeActivity's list back to its first item, using the same ViewX timing that the sort
 * handlers use.
 */
package com.milatec.app.ui.activity

import android.view.View
import com.jude.easyrecyclerview.EasyRecyclerView
import com.milatec.app.R
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 滚动到顶部按钮点击
 * @receiver TypeActivity
 * @param v View
 */
internal fun TypeActivity.scrollToTopOnClick(v: View) {
    // 500 毫秒内的重复点击不处理
    if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        // Both the view id and the time are written to shared ViewX state, so a sort tap within
        // the next 500 ms is also ignored.
        ViewX.touchViewId = v.id
        ViewX.touchTime = System.currentTimeMillis()
        findViewById<EasyRecyclerView>(R.id.recycler_view).recyclerView.scrollToPosition(0)
    }
}
