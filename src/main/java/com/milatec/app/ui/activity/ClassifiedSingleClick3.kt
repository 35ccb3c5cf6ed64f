/*
 * Toggles the activity's sort between 3 and 6, then calls refreshSort and the activity's refresh
 * function. It uses the shared 500 ms ViewX throttle.
 */
package com.milatec.app.ui.activity

import android.view.View

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ClassifiedSingleClick3(private val  view: View, private val activity: ClassifiedActivity): Function0<Unit> {
    override fun invoke() {
        // ignore clicks within 500 ms of the previous touch
        if ((System.currentTimeMillis() - ViewX.touchTime) >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = view.id
            ViewX.touchTime = System.currentTimeMillis()

            // Any value other than 3, such as 0 or 6, becomes 3, and 3 becomes 6, so repeated
            // clicks alternate 3, 6, 3.
            activity.sort = if (activity.sort == 3) 6 else 3
            activity.refreshSort ()
            activity.refresh.invoke()
        }
    }
}
