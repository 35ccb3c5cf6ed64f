/*
 * Updates the title bar one second after each page finishes loading. It also returns true for URLs
 * starting with the custom scheme checked below, so the WebView does not load them.
 */
package com.milatec.app.ui.pdd.activity

import android.webkit.WebView
import android.webkit.WebViewClient

internal class PddWebViewClient(val activity: PddWebviewActivity) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        view?.postDelayed(PageFinishedTitleRunnable(this, view), 1000)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (url != null && url.startsWith("pinduoduo://")) return true
        return super.shouldOverrideUrlLoading(view, url)
    }
}
