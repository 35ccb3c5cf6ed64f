/*
 * Builds a web address from the user profile's taoke URL and opens it in CommonWebViewActivity,
 * unless the click comes within 500 ms of the last accepted one.
 */
package com.milatec.app.ui

import android.view.View

import com.milatec.app.source.state

import org.jetbrains.anko.internals.AnkoInternals

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

fun MeFragment.`initEventOnSingleClick-14`(view: View) {
    if(System.currentTimeMillis()-ViewX.touchTime >= 500) {
        NLog.e("singleClick",System.currentTimeMillis()-ViewX.touchTime)
        ViewX.touchViewId = view.id
        ViewX.touchTime = System.currentTimeMillis()
        // The fixed suffix is appended with no separator, so any slash before it has to come from
        // the stored base value; unlike the other handlers here, this one pushes no event.
        state.url = state.userProfileData.taoke.url + "weixin"
        var pairs : Array<Pair<String,Any>> = arrayOf("from" to "微信登录")
        AnkoInternals.internalStartActivity(requireActivity(), CommonWebViewActivity::class.java, pairs)
    }
}
