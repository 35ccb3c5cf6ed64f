/*
 * Switches TypeActivity to sort mode 2. It uses the shared ViewX timestamp, so a tap on any other
 * debounced handler within 500 ms blocks this one.
 */
package com.milatec.app.ui.activity

import android.view.View
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 切换为排序方式 2 并刷新列表
 * @receiver TypeActivity
 * @param v View
 */
internal fun TypeActivity.selectSortTwo(v: View) {
    // 500 毫秒内的重复点击不处理
    if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = v.id
        ViewX.touchTime = System.currentTimeMillis()
        // Tapping the mode that is already active skips both refreshSort and refresh, so no extra
        // reload happens.
        if (sort != 2) {
            sort = 2
            refreshSort()
            refresh()
        }
    }
}
