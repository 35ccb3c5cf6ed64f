/*
 * Switches the goods list to sort mode 5 on click, ignoring clicks that fall within the shared
 * debounce window.
 */
package com.milatec.app.ui.activity

import android.view.View

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ClassifiedActivitySortClick(private val p:View,private val activity: ClassifiedActivity) {
    fun onClick(){
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            //> 距上次点击不少于500毫秒才触发
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = p.id
            ViewX.touchTime = System.currentTimeMillis()
            // Clicking when sort is already 5 changes nothing and skips refreshSort and refresh,
            // though the click time is still recorded.
            if (activity.sort!=5){
                activity.sort = 5
                activity.refreshSort()
                activity.refresh.invoke()
            }
        }
    }
}
