/*
 * Handles a tap on the Me screen by recording the event my_chengyaodaili through the fragment's
 * pushEvent and opening Invivate2Activity, behind the shared 500 ms ViewX.touchTime gate.
 */
package com.milatec.app.ui

import android.view.View

import com.milatec.app.ui.activity.Invivate2Activity

import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MeFragmentInitEventSingleClick15(private val clickedView: View,private val fragment: MeFragment) {
    operator fun invoke(){
        // Ignore clicks that come within 500 ms of the previous one
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()

            fragment.pushEvent("my_chengyaodaili")

            // requireActivity throws if the fragment is detached when the tap runs.
            fragment.requireActivity().startActivity<Invivate2Activity>()
        }
    }
}
