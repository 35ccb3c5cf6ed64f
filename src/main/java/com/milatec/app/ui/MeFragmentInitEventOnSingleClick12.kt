/*
 * Passes an event name to pushEvent, points the shared state.url at a fixed web address and opens
 * CommonWebViewActivity; all of this is skipped if the click falls inside the 500 ms window.
 */
package com.milatec.app.ui

import android.view.View

import com.milatec.app.source.state

import org.jetbrains.anko.internals.AnkoInternals

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

fun MeFragment.`initEventOnSingleClick-12`(view: View) {
    if(System.currentTimeMillis()-ViewX.touchTime >= 500) {
        NLog.e("singleClick",System.currentTimeMillis()-ViewX.touchTime)
        ViewX.touchViewId = view.id
        ViewX.touchTime = System.currentTimeMillis()
        pushEvent("my_yijianfankui")
        // The address travels through shared state instead of the intent, so state.url is written
        // before the launch; the only intent extra is the "from" label on the next line.
        state.url = "https://support.qq.com/product/PRODUCT_ID"
        var pairs : Array<Pair<String,Any>> = arrayOf("from" to "意见反馈")
        AnkoInternals.internalStartActivity(requireActivity(), CommonWebViewActivity::class.java, pairs)
    }
}
