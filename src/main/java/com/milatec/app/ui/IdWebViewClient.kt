/*
 * Intercepts navigation in MenuWebviewActivity's web view. Product-detail URLs from a fixed set of
 * shopping sites are not loaded: their item id goes to the activity's search or to
 * PddCommodityActivity. After each page finishes, a delayed TitleUpdateRunnable copies the title
 * into the top bar.
 */
package com.milatec.app.ui

import android.webkit.WebView
import android.webkit.WebViewClient
import com.milatec.app.ui.pdd.activity.PddCommodityActivity
import com.milatec.app.util.StringUtil
import org.jetbrains.anko.startActivity

class IdWebViewClient(val activity: MenuWebviewActivity) : WebViewClient() {


    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        url?.apply {
            // The match is by substring, so these prefixes count anywhere in the URL; this branch
            // reads the id query key, the later ones item_id and goods_id.
            if (contains("https://detail.m.tmall.com/item.htm") || contains("https://detail.m.taobao.com/item.htm") ||
                    contains("https://detail.m.tmall.hk/templatesNew/index") || contains("https://detail.m.tmall.hk/item.htm") ||
                    contains("https://h5.m.taobao.com/awp/core/detail.htm")
            ) {

                val urlsplit = StringUtil.urlSplit(url)

                if (urlsplit.containsKey("id")) {
                    val get = urlsplit["id"]
                    activity.search(get!!)
                }
                // True is returned even when no id key is present, so a matched page is never
                // loaded in the WebView.
                return true

            } else if (contains("https://ju.taobao.com/m/jusp/alone/detailwap/mtp.htm")) {
                val urlsplit = StringUtil.urlSplit(url)
                if (urlsplit.containsKey("item_id")) {
                    val get = urlsplit["item_id"]
                    activity.search(get!!)
                }
                return true
            } else if (contains("https://mobile.yangkeduo.com/duo_coupon_landing.html")) {
                val urlsplit = StringUtil.urlSplit(url)
                if (urlsplit.containsKey("goods_id")) {
                    val get = urlsplit["goods_id"]
                    // Anko's startActivity passes goods_id as an intent extra.
                    activity.startActivity<PddCommodityActivity>("goods_id" to get!!)
                }
                return true
            }
        }
        // A null or unmatched URL falls through to default handling.
        return super.shouldOverrideUrlLoading(view, url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // The title is read 1000 ms later; a null view schedules nothing.
        view?.postDelayed(
            TitleUpdateRunnable(
                this,
                view
            ), 1000
        )
    }
}
