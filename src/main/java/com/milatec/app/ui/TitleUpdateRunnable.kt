/*
 * Copies the web view's page title into the activity's top_title TextView, skipping a null title
 * or missing view.
 */
package com.milatec.app.ui

import android.webkit.WebView
import android.widget.TextView
import com.milatec.app.R

class TitleUpdateRunnable(private val client: IdWebViewClient, val webView: WebView) : Runnable {
    override fun run() {
        if (webView.title != null) {
            val topTitle = client.activity.findViewById<TextView>(R.id.top_title)
            topTitle?.setText(webView.getTitle())
        }
    }
}
