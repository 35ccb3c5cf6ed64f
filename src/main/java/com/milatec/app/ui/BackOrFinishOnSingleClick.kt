/*
 * Handles a tap in MenuWebviewActivity: if ViewX.touchTime is under 500 ms old the tap is dropped;
 * otherwise ViewX records this view and time, and the web view goes back one page or the activity
 * finishes.
 */
package com.milatec.app.ui

import android.view.View
import com.milatec.app.R
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import wendu.webviewjavascriptbridge.WVJBWebView

class BackOrFinishOnSingleClick(private val view: View, private val activity: MenuWebviewActivity) {
    fun invoke() {

        // ViewX.touchTime is shared with the other tap handlers here, so a tap soon after any of
        // them is also ignored.
        if (System.currentTimeMillis() - ViewX.touchTime < 500) {
            return
        }
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = view.id
        ViewX.touchTime = System.currentTimeMillis()
        if (activity.findViewById<WVJBWebView>(R.id.webView).canGoBack())
            activity.findViewById<WVJBWebView>(R.id.webView).goBack()
        else
            activity.finish()
    }
}
