/*
 * Intercepts web view navigation to product pages and opens native screens instead. Tmall and
 * Taobao item URLs, and a ju.taobao.com detail page, pass their item id to the activity's search.
 * mobile.yangkeduo.com coupon pages open PddCommodityActivity with goods_id. Other URLs are left
 * to the default handling. After a page finishes, its title is copied into the top bar.
 */
package com.milatec.app.ui

import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.example.lib_base.util.StringUtil
import com.milatec.app.R
import com.milatec.app.ui.pdd.activity.PddCommodityActivity

import org.jetbrains.anko.startActivity

class CommonWebViewClient(private val activity: CommonWebViewActivity) : WebViewClient(){
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (url != null) {
            // Matching is by substring anywhere in the URL, so a link whose query embeds one of
            // these addresses matches too.
            if (url.contains("https://detail.m.tmall.com/item.htm")||url.contains("https://detail.m.taobao.com/item.htm")||
                    url.contains("https://detail.m.tmall.hk/templatesNew/index")|| url.contains("https://detail.m.tmall.hk/item.htm")||
                    url.contains("https://h5.m.taobao.com/awp/core/detail.htm")){
                val map= StringUtil.urlSplit(url)
                if (map.containsKey("id")){
                    val s=map["id"]!!
                    activity.search(s)
                }
                // True is returned even when no id was found, so the web view stays on the current
                // page and nothing opens.
                return true
            }else if (url.contains("https://ju.taobao.com/m/jusp/alone/detailwap/mtp.htm")){
                val map= StringUtil.urlSplit(url)
                if (map.containsKey("item_id")){
                    val s=map["item_id"]!!
                    activity.search(s)
                }
                return true
            }else if (url.contains("https://mobile.yangkeduo.com/duo_coupon_landing.html")){
                val map= StringUtil.urlSplit(url)
                if (map.containsKey("goods_id")){
                    val s=map["goods_id"]!!
                    activity.startActivity<PddCommodityActivity>("goods_id" to s)
                }
                return true
            }else{
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
        // Reached only when url is null.
        return super.shouldOverrideUrlLoading(view, url as String?)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (view != null) {
            // The title is read 1000 ms after onPageFinished and set only when the activity has a
            // top_title TextView.
            view.postDelayed({
                if (view.title!=null){
                    activity.findViewById<TextView>(R.id.top_title)?.apply {
                        text=view.title
                    }
                }
            },1000)
        }
    }
}
