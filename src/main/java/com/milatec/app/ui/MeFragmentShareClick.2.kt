/*
 * Opens ShareRecordActivity from the fragment's host activity when clicked. Clicks are debounced
 * through ViewX's shared touchTime, so a second click within 500 ms of any recorded touch is
 * ignored.
 */
package com.milatec.app.ui

import android.view.View
import com.milatec.app.ui.activity.ShareRecordActivity
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class MeFragmentShareClick(private val clickedView: View, private val  fragment: MeFragment) {
    suspend operator fun invoke(scope: CoroutineScope, view: View?) {
        // Example: touchTime 1000 and a click at 1300 gives a gap of 300, so nothing happens. A
        // click at 1600 gives 600, which passes, opens the screen and resets touchTime.
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()


            fragment.requireActivity().startActivity<ShareRecordActivity>()
        }
    }
}
