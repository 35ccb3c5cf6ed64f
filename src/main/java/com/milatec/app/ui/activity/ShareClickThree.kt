package com.milatec.app.ui.activity

import android.view.View

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ShareClickThree(private val clickedView: View, val activity: MaterialShareActivity) {
    fun onClick() {
        // ViewX.touchTime is shared by every click, so a tap within 500 ms of the last recorded
        // one is dropped.
        if (System.currentTimeMillis() - ViewX.touchTime >= 500L) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            activity.originShare(ShareActionThree(this))
        }
    }
}
