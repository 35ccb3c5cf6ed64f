/*
 * Closes the activity on a tap, but only if at least 500 ms have passed since the last tap
 * recorded in the shared ViewX touch fields, which this handler also updates.
 */
package com.milatec.app.ui.activity

import android.view.View
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class Commodity2FinishHandler(private val clickedView: View, private val activity: Commodity2Activity) {
    fun onClick() {
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            activity.finish()
        }
    }
}
