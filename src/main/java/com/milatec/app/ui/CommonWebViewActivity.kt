/*
 * Shows a web page in a WebView and lets that page call native features through a JavaScript
 * bridge. initView sets up the WebView, puts the user's token in a cookie for state.url, loads
 * that URL and registers the bridge handlers. Through these handlers the page can run API requests
 * and get the result back in the bridge callback, open one of two screens, copy text, launch
 * another installed app, or close the activity. Each network subscription is added to
 * subscriptionList. The back key steps through the web history, and the page is told when the
 * activity comes back to the front.
 */
package com.milatec.app.ui

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.api
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.CopyData
import com.milatec.app.data_transfer_object.JsRequest
import com.milatec.app.data_transfer_object.JsTarget
import com.milatec.app.data_transfer_object.OpenAppData
import com.milatec.app.data_transfer_object.SearchData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.activity.Invivate2Activity
import com.milatec.app.ui.activity.PayActivity
import com.milatec.app.ui.pdd.activity.PddWebviewActivityInReviewHandler
import com.milatec.app.ui.pdd.activity.PddWebviewActivityLoadForJsErrorAction
import com.milatec.app.util.JsonUtil

import java.io.File

import kotlinx.android.synthetic.main.activity_common_web_view.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.json.JSONObject

import rx.Observable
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

import wendu.webviewjavascriptbridge.WVJBWebView

class CommonWebViewActivity(override var content_layout_id: Int = R.layout.activity_common_web_view) : BaseActivity() {

    /**
     * These are the handler names the page's JavaScript uses with the bridge, and loadForJs
     * registers each one. NAME_MARKET is registered under "isInReview".
     */
    val NAME_REQUEST = "request"
    val NAME_BACK = "goBack"
    val NAME_OPEN = "openPage"
    val NAME_ALIPAY = "openAlipay"
    val NAME_COPY = "copy"
    val NAME_APP = "openApp"
    val NAME_MARKET = "isInReview"
    /**
     * These are compared with JsTarget.android_target in the openPage handler, so the page must
     * send these exact strings.
     */
    val TARGET_INVITATE = "Invivate2Activity"
    val TARGET_PAY = "PayActivity"

    /**
     * This stays true until the first onPause. onResume uses it so the page is not sent "onResume"
     * on the first launch.
     */
    var isFirst = true

    override fun initView() {
        super.initView()
        webView.run {
            settings.run {
                // The app's version is added to the user agent, so a versionName of 1.2.0 adds "
                // AgentX/1.2.0" to the end.
                userAgentString += " AgentX/${commonX.packageInfo.versionName}"
                javaScriptEnabled = true
                domStorageEnabled = true
                allowFileAccess = true
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE //混合模式，支持Https和Http
                setAppCacheEnabled(true)
                setSupportMultipleWindows(false)
                // 1024 * 1024 * 8 is 8,388,608 bytes, which is 8 MiB.
                setAppCacheMaxSize((1024 * 1024 * 8).toLong())
                setAppCachePath(applicationContext.cacheDir.absolutePath) //设置缓存路径
            }
            webViewClient = CommonWebViewClient(this@CommonWebViewActivity)
            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    // At 100 the bar is hidden. Any other value shows the bar again if it was
                    // hidden, so the next page load shows progress after the last one hid it.
                    if (newProgress == 100) {
                        if (pb_wb != null)
                            pb_wb.visibility = View.GONE
                    } else {
                        if (pb_wb != null) {
                            if (pb_wb.visibility == View.GONE)
                                pb_wb.visibility = View.VISIBLE
                            pb_wb.progress = newProgress
                        }
                        super.onProgressChanged(view, newProgress)
                    }
                }
            }
        }
        top_title.text = intent.getStringExtra("from") ?: ""
        // The token cookie is set for state.url before loadUrl, so the first request for the page
        // already carries it.
        CookieManager.getInstance().run {
            NLog.e("commonwebview", state.url)
            setCookie(state.url, "token=${NetSource.token}")
        }
        initSaveImageListener()
        webView.loadUrl(state.url)
        // Handlers are registered here, after loading has started.
        loadForJs()
    }

    //picture api
    private fun initSaveImageListener() {
        // Only long presses on images are consumed. For any other hit type this returns false, so
        // the WebView's default long-press behaviour still runs.
        webView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                val hitTestResult = webView.hitTestResult
                when (hitTestResult.type) {
                    WebView.HitTestResult.IMAGE_TYPE -> {
                        // For image hits, extra holds the image's source URL. When it is null, no
                        // dialog opens but the press is still consumed.
                        hitTestResult.extra?.let {
                            showSaveImageDialog(it)
                        }
                        return true
                    }
                    WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE -> {
                        hitTestResult.extra?.let {
                            showSaveImageDialog(it)
                        }
                        return true
                    }
                }
                return false
            }
        })
    }

    fun search(searchText: String) {
        val activity = this
        val flowable: Observable<ResponseWrapper<SearchData>> = MagicSource.api.searchWebView(searchText)
        activity.run {
            // The progress dialog is shown before the request is subscribed. The request runs on
            // the io scheduler, and the check, success and error actions run on the main thread.
            showProgressDialog()
            val subscriber = flowable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(SearchCurrentActivityCheck(activity, true, this))
                    .subscribe(SearchSuccessAction(activity, true, this),
                            SearchErrorAction<SearchData>(activity, true, this))
            subscriber.addInList(subscriptionList)
        }
    }

    private fun showSaveImageDialog(pic: String) {
        this.alert(SaveImageDialogBuilder(this, pic)).show()
    }

    /**
     * Glide decodes the URL as a Bitmap and passes it straight to saveImage. onLoadCleared is
     * empty because nothing here keeps the bitmap.
     */
    fun loadImage(pic: String) {
        GlideApp.with(this)
                .asBitmap()
                .load(pic)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        saveImage(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
    }

    private fun saveImage(bitmap: Bitmap) {
        // The name is the current time in milliseconds plus ".png". Two saves within the same
        // millisecond would get the same name.
        val name = "${System.currentTimeMillis()}.png"
        val isSuccess = FileUtils.getInstance().saveFile(bitmap, name)
        if (isSuccess) {
            val filePath = FileUtils.getInstance().getFilePath(name)
            val uri = Uri.fromFile(File(filePath))
            // The media-scanner broadcast asks the system to index the new file, so it can show up
            // in media apps such as the gallery.
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
            ToastUtil.toast("保存成功", this)
        } else if (!isSuccess) {
            ToastUtil.toast("保存失败", this)
        }
    }

    //js api
    fun loadForJs() {
        webView.registerHandler(NAME_REQUEST, object : WVJBWebView.WVJBHandler<JSONObject, Any> {
            override fun handler(jsRequest: JSONObject, function: WVJBWebView.WVJBResponseCallback<Any>) {
                // The page sends a JSON object. It is turned into JsRequest, and its url, type,
                // data, params and isLoading fields decide how the call is made.
                val request = JsonUtil.parseObject(jsRequest.toString(), JsRequest::class.java)
                // Every request carries the user's token, so it goes to the app's host alone
                if (!NetSource.onApiHost(request.url)) return
                // POST and PUT send data as the body, so a missing body is replaced with an empty
                // object.
                if (request.data == null) request.data = Any()
                val params = mutableMapOf<String, String>()
                if (request.params != null) {
                    // Every param value is read as a string, so numbers from the page become their
                    // text form in the query map.
                    request.params.keys.forEach {
                        params[it] = request.params.getString(it)
                    }
                }
                // Only GET, POST and PUT are handled, and the match is case-sensitive. Any other
                // type, such as "get" or "DELETE", does nothing. The three branches differ only in
                // which api method they call.
                if ("GET" == request.type) {
                    api.callForJs(request.url, params)
                            .run {
                                // The dialog appears only when the page asks for loading. The same
                                // flag goes to the guard, response and error actions, and the same
                                // bridge callback is passed to each of them three times.
                                if (request.isLoading) showProgressDialog()
                                subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .doOnNext(CommonWebViewActivityLoadForJsGuard(this@CommonWebViewActivity, request.isLoading, function, function, function))
                                        .subscribe(
                                                CommonWebViewActivityLoadForJsResponse(this@CommonWebViewActivity, request.isLoading, function, function, function),
                                                PddWebviewActivityLoadForJsErrorAction<Any>(this@CommonWebViewActivity, request.isLoading, function, function, function)
                                        )
                                        .run { this.addInList(subscriptionList) }
                            }
                } else if ("POST" == request.type) {
                    api.callForJsPost(request.url, request.data, params)
                            .run {
                                if (request.isLoading) showProgressDialog()
                                subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .doOnNext(CommonWebViewActivityLoadForJsGuard(this@CommonWebViewActivity, request.isLoading, function, function, function))
                                        .subscribe(
                                                CommonWebViewActivityLoadForJsResponse(this@CommonWebViewActivity, request.isLoading, function, function, function),
                                                PddWebviewActivityLoadForJsErrorAction<Any>(this@CommonWebViewActivity, request.isLoading, function, function, function)
                                        )
                                        .run { this.addInList(subscriptionList) }
                            }
                } else if ("PUT" == request.type) {
                    api.callForJsPut(request.url, request.data, params)
                            .run {
                                if (request.isLoading) showProgressDialog()
                                subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .doOnNext(CommonWebViewActivityLoadForJsGuard(this@CommonWebViewActivity, request.isLoading, function, function, function))
                                        .subscribe(
                                                CommonWebViewActivityLoadForJsResponse(this@CommonWebViewActivity, request.isLoading, function, function, function),
                                                PddWebviewActivityLoadForJsErrorAction<Any>(this@CommonWebViewActivity, request.isLoading, function, function, function)
                                        )
                                        .run { this.addInList(subscriptionList) }
                            }
                }
            }
        })
        webView.registerHandler(NAME_OPEN, object : WVJBWebView.WVJBHandler<JSONObject, Any> {
            override fun handler(jsTarget: JSONObject, function: WVJBWebView.WVJBResponseCallback<Any>) {
                Log.e("jsData", jsTarget.toString())
                val target = JsonUtil.parseObject(jsTarget.toString(), JsTarget::class.java)
                // Only the two TARGET_ values open a screen. Any other value shows a "page not
                // found" toast. This handler never calls the bridge callback.
                when (target.android_target) {
                    TARGET_INVITATE -> startActivity<Invivate2Activity>()
                    TARGET_PAY -> startActivity<PayActivity>()
                    else -> ToastUtil.toast("没找到该页面", this@CommonWebViewActivity)
                }
            }
        })
        webView.registerHandler(NAME_COPY, object : WVJBWebView.WVJBHandler<JSONObject, Any> {
            override fun handler(jsCopyData: JSONObject, function: WVJBWebView.WVJBResponseCallback<Any>) {
                val ccopy = JsonUtil.parseObject(jsCopyData.toString(), CopyData::class.java)
                // If the JSON cannot be parsed into CopyData and comes back null, nothing is
                // copied and no toast is shown.
                if (ccopy != null)
                    copy(ccopy.text)
            }
        })
        webView.registerHandler(NAME_APP, object : WVJBWebView.WVJBHandler<JSONObject, Any> {
            override fun handler(jsOpenAppData: JSONObject, function: WVJBWebView.WVJBResponseCallback<Any>) {
                val data = JsonUtil.parseObject(jsOpenAppData.toString(), OpenAppData::class.java)
                if (data != null)
                    // data.android is taken as the package name to launch.
                    jumpToOtherApp(data.android)
            }
        })
        webView.registerHandler(NAME_BACK, object : WVJBWebView.WVJBHandler<JSONObject, Any> {
            override fun handler(jsOpenAppData: JSONObject, function: WVJBWebView.WVJBResponseCallback<Any>) {
                // The page can close the activity. The JSON sent with the call is ignored.
                finish()
            }
        })
        webView.registerHandler(NAME_MARKET, PddWebviewActivityInReviewHandler)
        webView.registerHandler(NAME_ALIPAY, PayInterceptHandler(this))
    }

    fun copy(strForCopy: String) {
        val activity = this
        // The text is stored in shared state before it is written to the clipboard.
        state.clipTextBySelf = strForCopy
        ClipboardManager(activity)
                .copyInClipboard(strForCopy)
        ToastUtil.toast("复制成功", this)
    }

    fun jumpToOtherApp(pkg: String) {
        val activity: Context = this
        if (isPkgInstalled(activity, pkg)) {
            // The platform returns null from getLaunchIntentForPackage when an installed package
            // has no launcher activity. In that case nothing starts and no toast is shown.
            packageManager.getLaunchIntentForPackage(pkg)?.let { startActivity(it) }
        } else {
            ToastUtil.toast("你还未安装该应用", activity)
        }
    }

    fun isPkgInstalled(context: Context, pkgName: String): Boolean {
        // getPackageInfo throws NameNotFoundException when the package is not installed. That is
        // caught and turned into null, so the result is false.
        val packageInfo = try {
            context.packageManager.getPackageInfo(pkgName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }
        return packageInfo != null
    }


    override fun initEvent() {
        super.initEvent()
        image_close.setOnClickListener(CommonWebViewActivityCloseClick(image_close, this@CommonWebViewActivity))
        image_back.setOnClickListener(CommonWebViewActivityBackClick(image_back, this@CommonWebViewActivity))
        refresh_view.setOnClickListener(CommonWebViewActivityReloadClick(refresh_view, this@CommonWebViewActivity))
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // When the WebView has history, back goes one page back in it. If the "from" extra equals
        // the one label checked here, that step is skipped and the activity handles back as usual,
        // which normally closes it. The same happens when there is no history.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            if (intent.getStringExtra("from") != "淘宝授权") {
                webView.goBack();                  //后退
                return true;                         //已处理
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy runs.
        webView.destroy()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        isFirst = false
    }

    override fun onResume() {
        super.onResume()
        if (!isFirst) {
            // This calls the page's "onResume" handler each time the activity comes back after a
            // pause. It is not called on the first resume after launch.
            webView.callHandler("onResume")
        }
    }
}
