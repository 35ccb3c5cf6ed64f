/*
 * Hosts a web page inside a bridged WebView and gives the page's JavaScript access to native
 * actions. initView configures the WebView, sets the session token as a cookie for state.url,
 * loads that URL and then registers the bridge handlers through loadForJs. Each handler parses the
 * page's JSON message and then does one of these: proxies an API call, starts an activity, copies
 * text, launches another app, reports state.market, closes the screen or stores login credentials.
 * Long-pressing an image offers to download it with Glide and save it as a file. The isFirst flag
 * is cleared in onPause, so onResume notifies the page on every return to the screen except the
 * first display.
 */
package com.milatec.app.ui

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.alibaba.fastjson.JSON
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.MainActivity
import com.milatec.app.ui.pdd.activity.actionAllowNullForJs
import com.milatec.app.api
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.CopyData
import com.milatec.app.data_transfer_object.InReviewData
import com.milatec.app.data_transfer_object.JsRequest
import com.milatec.app.data_transfer_object.JsTarget
import com.milatec.app.data_transfer_object.OpenAppData
import com.milatec.app.data_transfer_object.SearchData
import com.milatec.app.source.state
import com.milatec.app.ui.activity.Invivate2Activity
import com.milatec.app.ui.activity.PayActivity
import com.milatec.app.util.JsonUtil

import java.io.File

import kotlinx.android.synthetic.main.activity_menu_webview.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.yesButton
import org.json.JSONObject

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicSource
import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.FileUtils
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.onSingleClick

import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * The content_layout_id constructor parameter defaults to the WebView layout, so creating the
 * activity normally needs no argument.
 */
class MenuWebviewActivity(override var content_layout_id: Int = R.layout.activity_menu_webview) : BaseActivity() {

    /**
     * These handler names are registered with the JavaScript bridge, and the page must call these
     * exact strings.
     */
    val NAME_REQUEST="request"
    val NAME_BACK="goBack"
    val NAME_OPEN="openPage"
    val NAME_ALIPAY="openAlipay"
    val NAME_COPY="copy"
    val NAME_APP="openApp"
    val NAME_MARKET="isInReview"
    /**
     * These are the values of JsTarget.android_target that the openPage handler maps to
     * activities; any other value only shows a toast.
     */
    val TARGET_INVITATE="Invivate2Activity"
    val TARGET_PAY="PayActivity"

    /**
     * Stays true until the first onPause, so the onResume that follows creation does not call the
     * page.
     */
    var isFirst=true
    override fun initView() {
        super.initView()
        var settings = webView.settings
        val userAgent=settings.userAgentString
        // Appends " AgentX/" and the app's version name to the WebView's existing user agent
        // instead of replacing it.
        settings.userAgentString = userAgent+" AgentX/${commonX.packageInfo.versionName}"
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.allowFileAccess = true
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        settings.setSupportMultipleWindows(false)
        settings.domStorageEnabled = true
        // The app cache is capped at 8 * 1024 * 1024 = 8,388,608 bytes and stored under the app's
        // cache directory.
        settings.setAppCacheMaxSize((8 * 1024 * 1024).toLong())
        val appCachePath = applicationContext.cacheDir.absolutePath
        settings.setAppCachePath(appCachePath)
        settings.allowFileAccess = true
        settings.setAppCacheEnabled(true)

        var mWebChromeClient = object : WebChromeClient() {

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // At 100 the bar is hidden. Any lower value shows the bar again if it was hidden
                // and updates its progress, so each new load brings the bar back.
                if (newProgress == 100) {
                    if (pb_wb != null) run { pb_wb.setVisibility(View.GONE) }
                } else {
                    if (pb_wb != null) run {
                        if (pb_wb.getVisibility() == View.GONE)
                            pb_wb.setVisibility(View.VISIBLE)
                        pb_wb.setProgress(newProgress)
                    }
                    super.onProgressChanged(view, newProgress)
                }
            }
        }
        // A plain WebViewClient keeps link navigation inside this WebView rather than passing URLs
        // to another app.
        val idWebviewClient = object : WebViewClient() {
        }
        webView.webViewClient = idWebviewClient
        webView.webChromeClient=mWebChromeClient
        // The title comes from the "from" extra and is empty when that extra is absent; the
        // refresh button later searches with this text.
        top_title.text=intent.getStringExtra("from")?:""
        val cookieManager = android.webkit.CookieManager.getInstance()
        NLog.e("commonwebview",state.url)
        // The cookie is set before loadUrl, so the first request to state.url already carries
        // token=<NetSource.token>.
        cookieManager.setCookie(state.url, "token=${NetSource.token}")
        initSaveImageListener()
        webView.loadUrl(state.url)
        loadForJs()
    }
    private fun initSaveImageListener() {
        // Only image hits consume the long press by returning true; every other hit type returns
        // false, so the WebView's default long-press handling still runs.
        webView.setOnLongClickListener {
            val result: WebView.HitTestResult = webView.hitTestResult
            when(result.type){
                WebView.HitTestResult.IMAGE_TYPE->{                     // 图片类型
                    // For both image hit types, extra holds the image URL. A null extra skips the
                    // dialog but still consumes the event.
                    result.extra?.let { showSaveImageDialog(it) }
                    return@setOnLongClickListener true
                }
                WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE->{          // 带有链接的图片类型
                    result.extra?.let { showSaveImageDialog(it) }
                    return@setOnLongClickListener true
                }
            }
            return@setOnLongClickListener false
        }
    }
    private fun showSaveImageDialog(pic:String){
        // The alert has only a yes button: confirming starts the download, and dismissing does
        // nothing.
        alert {
            yesButton { loadImage(pic) }
        }.show()
    }
    internal fun loadImage(pic:String){
        // Glide decodes the URL into a Bitmap, and saving happens only in onResourceReady, so a
        // failed load shows no toast at all.
        GlideApp
            .with(this)
            .asBitmap()
            .load(pic)
            .into(object: CustomTarget<Bitmap>() {
                // Nothing is kept to release here, because the bitmap is handed straight to
                // saveImage.
                override fun onLoadCleared(placeholder: Drawable?) {
                }
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    saveImage(resource)
                }
            })
    }
    private fun saveImage( bitmap:Bitmap) {
        // The file is named after the current time in milliseconds, so two saves in the same
        // millisecond would share a name.
        val filename="${System.currentTimeMillis()}.png"
        val boolean=FileUtils.getInstance().saveFile(bitmap,filename)
        if(boolean){
            val file=File(FileUtils.getInstance().getFilePath(filename))
            val uri=Uri.fromFile(file)
            // The media-scanner broadcast asks the system to index the new file so gallery apps
            // can see it.
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri))
            ToastUtil.toast("保存成功",this)
        }else if(!boolean){
            ToastUtil.toast("保存失败",this)
        }

    }
    //注册JS
    fun loadForJs() {
        // Proxies an HTTP request from the page through api. actionAllowNullForJs receives the
        // page's isLoading flag and the callback p1, through which the reply goes back.
        webView.registerHandler(NAME_REQUEST,object:WVJBWebView.WVJBHandler<JSONObject,Any>{
            override fun handler(jsonObject: JSONObject, p1: WVJBWebView.WVJBResponseCallback<Any>) {
                val jsRequest= JsonUtil.parseObject(jsonObject.toString(),JsRequest::class.java)
                // Every request carries the user's token, so it goes to the app's host alone
                if(!NetSource.onApiHost(jsRequest.url)) return
                // A missing body becomes an empty Any(), so the POST and PUT branches can pass it
                // with !! without throwing.
                if(jsRequest.data==null){
                    jsRequest.data=Any()
                }
                // Query parameters are flattened to a String map, with each value read through
                // getString under its own key.
                val mapParams=mutableMapOf<String,String>()
                jsRequest.params?.let {params->
                    params.keys.forEach {
                        mapParams[it]=params.getString(it)
                    }
                }
                // Only the exact strings GET, POST and PUT are handled; any other type, including
                // a lowercase one, makes no call and sends no reply.
                if("GET"==jsRequest.type){
                    api.callForJs(jsRequest.url,mapParams)
                        .actionAllowNullForJs(this@MenuWebviewActivity,jsRequest.isLoading,p1)
                }else if("POST"==jsRequest.type){
                    api.callForJsPost(jsRequest.url,jsRequest.data!!,mapParams)
                        .actionAllowNullForJs(this@MenuWebviewActivity,jsRequest.isLoading,p1)
                }else if("PUT"==jsRequest.type){
                    api.callForJsPut(jsRequest.url,jsRequest.data!!,mapParams)
                        .actionAllowNullForJs(this@MenuWebviewActivity,jsRequest.isLoading,p1)
                }

            }
        })
        // Opens a native screen chosen by android_target and sends no result back to the page.
        webView.registerHandler(NAME_OPEN,object:WVJBWebView.WVJBHandler<JSONObject,Any>{
            override fun handler(jsonObject: JSONObject, p1: WVJBWebView.WVJBResponseCallback<Any>) {
                Log.e("jsData",jsonObject.toString())
                val jsTarget= JsonUtil.parseObject(jsonObject.toString(),JsTarget::class.java)
                when(jsTarget.android_target){
                    TARGET_INVITATE->{
                        startActivity<Invivate2Activity>()
                    }
                    TARGET_PAY->{
                        startActivity<PayActivity>()
                    }
                    else->ToastUtil.toast("没找到该页面",this@MenuWebviewActivity)
                }
            }
        })
        // Copies the text field of the message; a null parse result is ignored.
        webView.registerHandler(NAME_COPY,object:WVJBWebView.WVJBHandler<JSONObject,Any>{
            override fun handler(jsonObject: JSONObject, p1: WVJBWebView.WVJBResponseCallback<Any>?) {
                val copyData= JsonUtil.parseObject(jsonObject.toString(),CopyData::class.java)
                copyData?.let {
                    copy(it.text)
                }
            }
        })
        // The android field is treated as a package name and passed to jumpToOtherApp.
        webView.registerHandler(NAME_APP,object:WVJBWebView.WVJBHandler<JSONObject,Any>{
            override fun handler(jsonObject: JSONObject, p1: WVJBWebView.WVJBResponseCallback<Any>?) {
                val openAppData= JsonUtil.parseObject(jsonObject.toString(),OpenAppData::class.java)
                openAppData?.let {
                    jumpToOtherApp(it.android)
                }
            }
        })
        // Logs the incoming keys, then always answers with state.market wrapped in InReviewData
        // and serialized by fastjson, even when the payload is null.
        webView.registerHandler(NAME_MARKET,WVJBWebView.WVJBHandler<JSONObject,Any> { jsonObject, p1 ->
            if(jsonObject!=null){
                val index=jsonObject.keys()
                while(index.hasNext()){
                    NLog.e("jsonIndex",index.next())
                }
            }else{
                NLog.e("jsonIndex","null")
            }
            p1?.onResult(JSON.toJSONString(InReviewData(state.market)))
        })
        // Closes this activity whatever the payload holds.
        webView.registerHandler(NAME_BACK,object:WVJBWebView.WVJBHandler<JSONObject,Any>{
            override fun handler(p0: JSONObject?, p1: WVJBWebView.WVJBResponseCallback<Any>?) {
                finish()
            }
        })
        // Stores userId and token from the payload, then opens MainActivity and finishes this
        // screen; a null payload does nothing.
        webView.registerHandler(NAME_ALIPAY,object:WVJBWebView.WVJBHandler<JSONObject,Any>{
            override fun handler(jsonObject: JSONObject?, p1: WVJBWebView.WVJBResponseCallback<Any>?) {

                jsonObject?.keys()?.forEach {
                    NLog.e("user","key:${it}")
                }
                jsonObject?.let {
                    val userId=it.getString("userId")
                    val token=it.getString("token")
                    state.saveUserId(userId)
                    state.saveUserToken(token)
                    startActivity<MainActivity>()
                    finish()
                }
            }
        })
    }
    /**
     * clipTextBySelf records the text this app placed on the clipboard before the copy is made.
     */
    fun copy(text:String){
        state.clipTextBySelf=text
        val clip=ClipboardManager(this)
        clip.copyInClipboard(text)
        ToastUtil.toast("复制成功",this)
    }
    fun jumpToOtherApp(name:String){
        // If the package is installed but getLaunchIntentForPackage returns null, as for an app
        // without a launcher entry, nothing starts and no toast is shown.
        if(isPkgInstalled(this,name)){
            val intent = packageManager.getLaunchIntentForPackage(name)
            intent?.let { startActivity(it) }
        }else{
            ToastUtil.toast("你还未安装该应用",this)
        }
    }
    /**
     * getPackageInfo throws NameNotFoundException for an unknown package; that case is caught and
     * reported as false.
     */
    fun isPkgInstalled(context: Context, pkgName:String):Boolean{
        var packageInfo: PackageInfo?=null
        try {
            packageInfo = context.packageManager.getPackageInfo(pkgName,0)
        } catch (e: PackageManager.NameNotFoundException) {
            packageInfo=null
            e.printStackTrace();
        }
        return if(packageInfo ==null){
            false
        }else{
            true
        }
    }

    /**
     * Shows the progress dialog, runs searchWebView on the io scheduler and delivers results on
     * the main thread; the subscription is added to subscriptionList.
     */
    internal fun search(keyword:String){
        showProgressDialog()
        // a found product opens in CommodityActivity (MenuWebviewActivitySearchResponse)
        MagicSource.api.searchWebView(keyword)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(MenuWebviewActivitySearchGuard(this, true, this))
            .subscribe(MenuWebviewActivitySearchResponse(this, true, this),
                MenuWebviewActivitySearchError<SearchData>(this, true, this))
            .addInList(subscriptionList)
    }

    /**
     * Close finishes at once, back goes through onBackPressed, and refresh searches with the
     * current title text.
     */
    override fun initEvent() {
        super.initEvent()
        image_close.onSingleClick { finish() }
        image_back.onSingleClick {
            onBackPressed()
        }
        refresh_view.onSingleClick {
            search(top_title.text.toString())
        }
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back steps through web history when possible, unless the "from" extra equals one fixed
        // value; in that case the key goes to super and leaves the screen.
        return if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()&&intent.getStringExtra("from")!="淘宝授权") {
            webView.goBack()
            true
        } else super.onKeyDown(keyCode, event)

    }
    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy, while the activity still owns it.
        webView.destroy()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        isFirst=false
    }

    override fun onResume() {
        super.onResume()
        if(!isFirst){
            // Calls the page's onResume handler with no data. For example, create then resume is
            // skipped because isFirst is true; pause then sets it false, so the next resume calls
            // the page.
            webView.callHandler("onResume")
        }
    }

}
