/*
 * Opens ClassifiedActivity with the extra "classify" set to 6 when its header shortcut is tapped,
 * debounced through the timestamp in ViewX that the other header handlers also read and write.
 */
package com.milatec.app.ui

import android.view.View

import com.milatec.app.ui.activity.ClassifiedActivity

import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

// Clicks within 500 ms of the previous one are ignored
fun SelectionFragment.headerViewSingleClick10(clicked: View) {
    // Example: with touchTime at 1000, a click at 1400 gives a gap of 400 and does nothing; a
    // click at 1500 passes.
    if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = clicked.id
        ViewX.touchTime = System.currentTimeMillis()
        requireActivity().startActivity<ClassifiedActivity>("classify" to 6)
    }
}
