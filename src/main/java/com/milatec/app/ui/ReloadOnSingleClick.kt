/*
 * Reloads the MenuWebviewActivity web view on a tap, unless ViewX.touchTime is under 500 ms old;
 * ViewX is stamped with this view first.
 */
package com.milatec.app.ui

import android.view.View
import com.milatec.app.R
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import wendu.webviewjavascriptbridge.WVJBWebView

class ReloadOnSingleClick(private val view: View, private val activity: MenuWebviewActivity) {
    fun invoke() {

        if (System.currentTimeMillis() - ViewX.touchTime < 500) {
            return
        }
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = view.id
        ViewX.touchTime = System.currentTimeMillis()
        // Passing true also clears disk-cached files, so the reload fetches resources afresh.
        activity.findViewById<WVJBWebView>(R.id.webView).clearCache(true)
        activity.findViewById<WVJBWebView>(R.id.webView).reload()

    }
}
