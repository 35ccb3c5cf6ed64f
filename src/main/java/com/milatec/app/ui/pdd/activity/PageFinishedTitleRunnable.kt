/*
 * Copies the WebView's page title into the activity's top title view, leaving it unchanged while
 * the title is null.
 */
package com.milatec.app.ui.pdd.activity

import android.webkit.WebView
import android.widget.TextView

import com.milatec.app.R

internal class PageFinishedTitleRunnable(private val client: PddWebViewClient,
                                         private val webView: WebView) : Runnable {
    override fun run() {
        if (webView.title != null)
            client.activity.findViewById<TextView>(R.id.top_title).text = webView.title
    }
}
