/*
 * Opens MyWXGroupActivity from a MeFragment tap once it clears the shared 500 ms ViewX gate, which
 * measures from whatever time any other handler last stamped.
 */
package com.milatec.app.ui

import android.view.View

import com.milatec.app.ui.activity.MyWXGroupActivity

import org.jetbrains.anko.internals.AnkoInternals

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MeFragmentWxGroupClick(private val clickedView: View, private val fragment: MeFragment) {
    init {
        onClick()
    }
    private fun onClick() {
        //双击时间为500毫秒
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id;
            // The time is stamped only on accepted taps, so with taps at 0, 300 and 600 ms, the
            // first and third pass and the second is dropped.
            ViewX.touchTime = System.currentTimeMillis()
            fragment.apply {
                    AnkoInternals.internalStartActivity(requireActivity(), MyWXGroupActivity::class.java, arrayOf());
            }
        }
    }
}
