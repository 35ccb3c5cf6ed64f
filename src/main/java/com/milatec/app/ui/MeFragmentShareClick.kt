/*
 * Opens ShareSettingActivity from a MeFragment tap when the tap clears the 500 ms gate kept in the
 * static ViewX.touchTime, which the other MeFragment click handlers also read and reset.
 */
package com.milatec.app.ui

import android.view.View

import com.milatec.app.ui.activity.ShareSettingActivity

import org.jetbrains.anko.internals.AnkoInternals

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MeFragmentShareClick(private val clickedView: View, private val fragment: MeFragment) {
    init {
        onClick()
    }
    private fun onClick() {
        //双击时间为500毫秒
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            // The tapped view id is recorded along with the time, but this gate does not check it.
            ViewX.touchViewId = clickedView.id;
            ViewX.touchTime = System.currentTimeMillis()
            fragment.apply {
                    AnkoInternals.internalStartActivity(requireActivity(), ShareSettingActivity::class.java, arrayOf());
            }
        }
    }
}
