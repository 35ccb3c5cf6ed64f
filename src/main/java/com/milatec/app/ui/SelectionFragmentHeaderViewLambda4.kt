/*
 * Opens RankingListActivity, with no extras, from its header shortcut, using the same ViewX
 * timestamp as the other header handlers to drop rapid repeat taps.
 */
package com.milatec.app.ui

import android.view.View

import com.milatec.app.ui.activity.RankingListActivity

import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

// Clicks within 500 ms of the previous one are ignored
fun SelectionFragment.headerViewSingleClick4(clicked: View) {
    if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = clicked.id
        // Stamping the time here blocks the next tap on any of these header shortcuts for 500 ms,
        // not just this one.
        ViewX.touchTime = System.currentTimeMillis()
        requireActivity().startActivity<RankingListActivity>()
    }
}
