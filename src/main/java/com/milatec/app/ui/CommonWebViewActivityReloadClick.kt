/*
 * Reloads the screen's web view on a tap after clearing its cache, behind the shared 500 ms gate
 * used by the other click handlers.
 */
package com.milatec.app.ui

import android.view.View

import com.milatec.app.R

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

import wendu.webviewjavascriptbridge.WVJBWebView

class CommonWebViewActivityReloadClick(private val view: View, private val activity: CommonWebViewActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Ignore clicks arriving within 500 ms of the previous one
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = view.id
            ViewX.touchTime = System.currentTimeMillis()
            handleClick()
        }
    }

    private fun handleClick() {
        // Passing true also drops cached files on disk, so the reload fetches resources again; the
        // cache is per application, so every web view loses it.
        activity.findViewById<WVJBWebView>(R.id.webView).clearCache(true)
        activity.findViewById<WVJBWebView>(R.id.webView).reload()
    }
}
