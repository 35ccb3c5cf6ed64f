/*
 * Debounces a tap through ViewX's shared touchTime, ignoring taps within 500 ms of the last one.
 * Accepted taps hand a ShareOriginalAction to the activity's originShare.
 */
package com.milatec.app.ui.activity

import android.view.View

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ShareOriginalClick(private val clickedView: View, val activity: MaterialShareActivity) {
    fun onClick() {
        if (System.currentTimeMillis() - ViewX.touchTime >= 500L) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            activity.originShare(ShareOriginalAction(this))
        }
    }
}
