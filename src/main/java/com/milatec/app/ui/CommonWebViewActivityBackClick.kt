/*
 * Steps the screen's web view back through its history on a tap, or finishes the activity once
 * there is no earlier page.
 */
package com.milatec.app.ui

import android.view.View

import com.milatec.app.R

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

import wendu.webviewjavascriptbridge.WVJBWebView

class CommonWebViewActivityBackClick(private val view: View, private val activity: CommonWebViewActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Ignore clicks arriving within 500 ms of the previous one
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = view.id
            // ViewX.touchTime is shared, so a tap on any other control gated by it within the next
            // 500 ms is dropped as well.
            ViewX.touchTime = System.currentTimeMillis()
            handleClick()
        }
    }

    private fun handleClick() {
        if (activity.findViewById<WVJBWebView>(R.id.webView).canGoBack())activity.findViewById<WVJBWebView>(R.id.webView).goBack() else activity.finish()
    }
}
