/*
 * Works like the plain Yunfadan tap handler, but first reports a "my_yunfadan" event through
 * fragment.pushEvent. It then copies state.meData.yfd_url into state.url and opens
 * CommonWebViewActivity. A tap within 500 ms of the last accepted tap on any view does nothing at
 * all.
 */
package com.milatec.app.ui

import android.view.View

import com.milatec.app.source.state

import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class YunfadanEventClick(private val view: View, private val fragment: MeFragment) {
    fun onClick() {
        // ignore clicks that come within 500 ms of the previous one
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = view.id
            ViewX.touchTime = System.currentTimeMillis()
            fragment.pushEvent("my_yunfadan")
            state.url = state.meData.yfd_url
            fragment.requireActivity().startActivity<CommonWebViewActivity>("from" to "")
        }
    }
}
