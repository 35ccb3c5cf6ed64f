/*
 * Switches TypeActivity to sort mode 4 on an accepted tap, redraws the sort controls through
 * refreshSort, and reloads through the refresh callback. Taps within 500 ms of the shared
 * ViewX.touchTime are ignored.
 */
package com.milatec.app.ui.activity

import android.view.View

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

//切换到排序4,每次只允许通过500ms
class SortFourClick(
        private val clickedView: View
    ,private val activity: TypeActivity
) {
                fun onSingleClick() {

                        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                            ViewX.touchViewId = clickedView.id
                            ViewX.touchTime = System.currentTimeMillis()
                            // Tapping while 4 is already selected triggers no reload.
                            if (activity.sort != 4) {
                                activity.sort = 4
                                activity.refreshSort()
                                activity.refresh.invoke()
                            }
                        }
                    }

}
