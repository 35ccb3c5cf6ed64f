/*
 * Handles a tap on the FAQ entry of MeFragment. A tap goes through only if no tap was accepted in
 * the last 500 ms. It then records this view as the last one touched, stores data.faq in the
 * shared state.url and opens CommonWebViewActivity with a "from" extra.
 */
package com.milatec.app.ui

import android.view.View

import com.milatec.app.data_transfer_object.MeData
import com.milatec.app.source.state

import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class FaqClick(private val view:View,private val fragment: MeFragment, private val data:MeData) {
    fun onClick() {
        // ignore clicks that come within 500 ms of the previous one
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = view.id
            ViewX.touchTime = System.currentTimeMillis()
            state.url = data.faq
            fragment.requireActivity().startActivity<CommonWebViewActivity>("from" to "常见问题")
        }
    }
}
