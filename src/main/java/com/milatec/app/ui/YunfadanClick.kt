/*
 * Opens state.meData.yfd_url in CommonWebViewActivity when tapped, with an empty "from" extra and
 * the same 500 ms tap gate as the other handlers.
 */
package com.milatec.app.ui

import android.view.View

import com.milatec.app.source.state

import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class YunfadanClick(private val view: View, private val fragment: MeFragment) {
    fun onClick() {
        // ignore clicks that come within 500 ms of the previous one
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = view.id
            // Resetting the shared ViewX.touchTime starts a new 500 ms window for every handler
            // that checks it. For example, a tap here at 1300 after one accepted elsewhere at 1000
            // has a gap of 300 and is dropped.
            ViewX.touchTime = System.currentTimeMillis()
            state.url = state.meData.yfd_url
            fragment.requireActivity().startActivity<CommonWebViewActivity>("from" to "")
        }
    }
}
