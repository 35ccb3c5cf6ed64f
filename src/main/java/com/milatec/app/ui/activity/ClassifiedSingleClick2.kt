/*
 * Sets the activity's sort to 0, then calls refreshSort and the activity's refresh function. It
 * uses the same 500 ms throttle on the shared ViewX touch time.
 */
package com.milatec.app.ui.activity

import android.view.View

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ClassifiedSingleClick2(private val  view: View, private val activity: ClassifiedActivity): Function0<Unit> {
    override fun invoke() {
        // ignore clicks within 500 ms of the previous touch
        if ((System.currentTimeMillis() - ViewX.touchTime) >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = view.id
            ViewX.touchTime = System.currentTimeMillis()
            // When sort is already 0, the click still updates the throttle time but triggers no
            // reload.
            if (activity.sort!=0){
                activity.sort = 0
                activity.refreshSort ()
                activity.refresh.invoke()}
        }
    }

}
