/*
 * Handles a MeFragment click by passing an event name to pushEvent and opening the order-finding
 * screen, guarded by the shared 500 ms click window kept in ViewX.
 */
package com.milatec.app.ui

import android.view.View

import com.milatec.app.ui.activity.FindOrderActivity

import org.jetbrains.anko.internals.AnkoInternals

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

fun MeFragment.`initEventOnSingleClick-10`(view: View) {
    if(System.currentTimeMillis()-ViewX.touchTime >= 500) {
        NLog.e("singleClick",System.currentTimeMillis()-ViewX.touchTime)
        ViewX.touchViewId = view.id
        // The timestamp is updated before navigation starts, so a second tap during the launch
        // falls inside the window and is rejected.
        ViewX.touchTime = System.currentTimeMillis()
        pushEvent("my_zhaohuidingdan")
        val pairs : Array<Pair<String,Any>> = arrayOf()
        AnkoInternals.internalStartActivity(requireActivity(), FindOrderActivity::class.java, pairs)
    }
}
