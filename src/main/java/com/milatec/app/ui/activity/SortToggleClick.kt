/*
 * Flips TypeActivity between sort modes 5 and 6 on each accepted tap, then refreshes the sort
 * controls and reloads.
 */
package com.milatec.app.ui.activity

import android.view.View

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

//排序切换,每次只允许通过500ms
class SortToggleClick(
        private val clickedView: View
    ,private val activity: TypeActivity
) {
                fun onSingleClick() {

                        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                            ViewX.touchViewId = clickedView.id
                            ViewX.touchTime = System.currentTimeMillis()

                            // Any value other than 6 becomes 6, for example 4 set by the other
                            // sort button. Only 6 becomes 5.
                            activity.sort = if(activity.sort == 6) 5 else 6
                            activity.refreshSort()
                            activity.refresh.invoke()
                        }
                    }

}
