/*
 * Toggles the activity's sort between 2 and 1, then calls refreshSort and the activity's refresh
 * function. It uses the shared 500 ms ViewX throttle.
 */
package com.milatec.app.ui.activity

import android.view.View

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ClassifiedSingleClick5(private val  view: View, private val activity: ClassifiedActivity): Function0<Unit> {
    override fun invoke() {
        // ignore clicks within 500 ms of the previous touch
        if ((System.currentTimeMillis() - ViewX.touchTime) >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = view.id
            ViewX.touchTime = System.currentTimeMillis()
            // Any sort except 2, including 0 or 1, becomes 2, and 2 becomes 1, so repeated clicks
            // alternate 2, 1, 2.
            activity.sort = if (activity.sort != 2)  2 else  1
            activity.refreshSort ()
            activity.refresh.invoke()
        }
    }

}
