/*
 * Goes back one page in the web view's history when it can; otherwise closes the activity.
 */
package com.milatec.app.ui.pdd.activity

import android.view.View

import com.milatec.app.R

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

import wendu.webviewjavascriptbridge.WVJBWebView

fun PddWebviewActivity.onSingleClickBackOrFinish(view: View) {
    // ViewX.touchTime is shared by every handler here, so a tap 300 ms after any of them is
    // dropped.
    if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
        NLog.e(
            "singleClick",
            System.currentTimeMillis() - ViewX.touchTime
        )
        ViewX.touchViewId = view.id
        ViewX.touchTime = System.currentTimeMillis()
        if (findViewById<WVJBWebView>(R.id.webView).canGoBack()) {
            findViewById<WVJBWebView>(R.id.webView).goBack()
        } else {
            finish()
        }
    }
}
