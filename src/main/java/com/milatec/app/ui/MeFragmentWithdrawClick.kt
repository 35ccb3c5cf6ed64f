/*
 * Opens WithdrawActivity from a MeFragment tap. Building the object triggers the click, so each
 * tap needs a fresh instance, and nothing is kept after it.
 */
package com.milatec.app.ui

import android.view.View

import com.milatec.app.ui.activity.WithdrawActivity

import org.jetbrains.anko.internals.AnkoInternals

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MeFragmentWithdrawClick(private val clickedView: View, private val fragment: MeFragment) {
    init {
        onClick()
    }
    private fun onClick() {
        //双击时间为500毫秒
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id;
            ViewX.touchTime = System.currentTimeMillis()
            fragment.apply {
                    // requireActivity throws IllegalStateException if the fragment is not
                    // attached, and the empty array starts the activity with no extras.
                    AnkoInternals.internalStartActivity(requireActivity(), WithdrawActivity::class.java, arrayOf());
            }
        }
    }
}
