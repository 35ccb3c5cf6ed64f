/*
 * Debounced click handler that sets the shared state.url to the user's settings URL and then opens
 * CommonWebViewActivity with an empty "from" extra.
 */
package com.milatec.app.ui.fragment

import android.view.View
import com.milatec.app.source.state
import com.milatec.app.ui.CommonWebViewActivity
import org.jetbrains.anko.internals.AnkoInternals
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

fun wxGroupFragmentOpenWebView(view: View, wxGroupFragment: WxGroupFragment) {
    if (System.currentTimeMillis() - ViewX.touchTime < 500) {
        return
    } else {
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = view.getId()
        ViewX.touchTime = System.currentTimeMillis()
        // Set before starting the activity. The only extra passed is "from", so the address
        // travels through state.
        state.url = state.userProfileData.yfd_settings_url
        AnkoInternals.internalStartActivity(wxGroupFragment.requireActivity(), CommonWebViewActivity::class.java, arrayOf("from" to ""))
    }
}
