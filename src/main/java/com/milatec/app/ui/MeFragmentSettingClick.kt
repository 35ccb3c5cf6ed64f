/*
 * Opens SettingActivity from a MeFragment tap, running the click as soon as the object is built.
 * Unlike the income and order handlers, it pushes no event.
 */
package com.milatec.app.ui

import android.view.View

import com.milatec.app.ui.activity.SettingActivity

import org.jetbrains.anko.internals.AnkoInternals

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MeFragmentSettingClick(private val clickedView: View, private val fragment: MeFragment) {
    init {
        onClick()
    }
    private fun onClick() {
        //双击时间为500毫秒
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            // The logged value is the gap since the last accepted tap on any view, read with a
            // second clock call.
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id;
            ViewX.touchTime = System.currentTimeMillis()
            fragment.apply {
                    AnkoInternals.internalStartActivity(requireActivity(), SettingActivity::class.java, arrayOf());
            }
        }
    }
}
