/*
 * Reloads the web view on tap, under the same 500 ms guard as the other handlers.
 */
package com.milatec.app.ui.pdd.activity

import android.view.View

import com.milatec.app.R

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

import wendu.webviewjavascriptbridge.WVJBWebView

fun PddWebviewActivity.onSingleClickReload(view: View) {
    if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
        NLog.e(
            "singleClick",
            System.currentTimeMillis() - ViewX.touchTime
        )
        ViewX.touchViewId = view.id
        ViewX.touchTime = System.currentTimeMillis()

        // Passing true also drops the cached files on disk, so the reload fetches resources again
        // instead of reusing them.
        findViewById<WVJBWebView>(R.id.webView).clearCache(true)
        findViewById<WVJBWebView>(R.id.webView).reload()
    }
}
