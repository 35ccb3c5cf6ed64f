/*
 * Sets the activity's sort to 4 and reloads, behind the shared 500 ms ViewX throttle.
 */
package com.milatec.app.ui.activity

import android.view.View

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ClassifiedSingleClick4(private val  view: View, private val activity: ClassifiedActivity): Function0<Unit> {
    override fun invoke() {
        // ignore clicks within 500 ms of the previous touch
        if ((System.currentTimeMillis() - ViewX.touchTime) >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = view.id
            ViewX.touchTime = System.currentTimeMillis()
            // Skipping the reload when sort is already 4 makes a repeat click do nothing beyond
            // updating the throttle time.
            if (activity.sort !=4){
                activity.sort = 4
                activity.refreshSort ()
                activity.refresh.invoke()
            }
        }
    }
}
