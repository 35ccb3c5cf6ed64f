/*
 * Opens PayActivity from the Me screen on a tap, unless less than 500 ms have passed since the
 * last tap recorded in ViewX.touchTime.
 */
package com.milatec.app.ui

import android.view.View

import com.milatec.app.ui.activity.PayActivity

import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MeFragmentInitEventSingleClick2(private val clickedView: View,private val fragment: MeFragment) {
    operator fun invoke(){
        // Ignore clicks that come within 500 ms of the previous one
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()

            // requireActivity throws if the fragment has been detached by the time the tap runs.
            fragment.requireActivity().startActivity<PayActivity>()
        }
    }
}
