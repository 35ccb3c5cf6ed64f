/*
 * Debounces a tap on the QQ share button, then asks the activity to run its original share flow
 * with a ShareActionThree.
 */
package com.milatec.app.ui.activity

import android.view.View

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.ShareFileUtils

class ShareClickThree(private val clickedView: View, val activity: MaterialShareActivity) {
    fun onClick() {
        // The 500 ms window is measured against the last accepted tap on any view, because
        // ViewX.touchTime is shared. A faster second tap is dropped. The time is recorded before
        // sharing starts.
        if (System.currentTimeMillis() - ViewX.touchTime >= 500L) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            activity.originShare(ShareActionThree(this))
        }
    }
}

/**
 * The third manual share target, QQ: the saved images go to QQ's share screen.
 */
class ShareActionThree(private val click: ShareClickThree) : () -> Unit {
    override fun invoke() {
        ShareFileUtils.shareImageToQQ(click.activity, click.activity.imagesPath)
    }
}
