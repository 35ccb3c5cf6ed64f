/*
 * Runs the order tap of MeFragment as soon as the object is built. Once past the shared 500 ms
 * ViewX gate, it pushes an event, points state.url at the profile's order URL and opens
 * CommonWebViewActivity.
 */
package com.milatec.app.ui

import android.view.View

import com.milatec.app.source.state

import org.jetbrains.anko.internals.AnkoInternals

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MeFragmentOrderClick(private val clickedView: View, private val fragment: MeFragment) {
    init {
        onClick()
    }
    private fun onClick() {
        //双击时间为500毫秒
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id;
            ViewX.touchTime = System.currentTimeMillis()
            fragment.pushEvent("my_order")
            // This is set before the launch, so the shared state already holds the order URL when
            // the activity starts.
            state.url = state.userProfileData.order_url
            fragment.apply {
                    AnkoInternals.internalStartActivity(requireActivity(), CommonWebViewActivity::class.java, arrayOf());
            }
        }
    }
}
