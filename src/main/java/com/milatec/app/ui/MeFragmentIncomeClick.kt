/*
 * Opens IncomeDetailsActivity from a MeFragment tap. Building the object runs the click at once,
 * and the tap is dropped if any view passed the shared ViewX time gate less than 500 ms earlier.
 */
package com.milatec.app.ui

import android.view.View

import com.milatec.app.ui.activity.IncomeDetailsActivity

import org.jetbrains.anko.internals.AnkoInternals

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MeFragmentIncomeClick(private val clickedView: View, private val fragment: MeFragment) {
    init {
        onClick()
    }
    private fun onClick() {
        //双击时间为500毫秒
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id;
            // Stamping this time is what blocks the next tap: if a tap was accepted at 1000 ms, a
            // tap at 1400 is dropped and one at 1500 passes.
            ViewX.touchTime = System.currentTimeMillis()
            fragment.pushEvent("my_shouru");
            fragment.apply {
                    AnkoInternals.internalStartActivity(requireActivity(), IncomeDetailsActivity::class.java, arrayOf());
            }
        }
    }
}
