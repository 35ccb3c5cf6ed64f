/*
 * Finishes the MenuWebviewActivity on a tap, unless ViewX.touchTime is under 500 ms old; first it
 * stamps ViewX with this view's id and the current time.
 */
package com.milatec.app.ui

import android.view.View
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class FinishOnSingleClick(private val view: View, private val activity: MenuWebviewActivity) {
    fun invoke() {

        if (System.currentTimeMillis() - ViewX.touchTime < 500) {
            return
        }
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = view.id
        ViewX.touchTime = System.currentTimeMillis()
        activity.finish()
    }
}
