/*
 * Hosts a WebView page that loads state.url with the user's token cookie, or a fixed feedback
 * page, under a share panel that shows a QR code of state.url over a background picked by intent
 * extras. loadForJs registers bridge handlers through which the page can make API calls, open app
 * screens, copy text, launch other apps, close the screen and reach the Alipay and review
 * handlers. Long-pressing an image in the page offers to save it, and the share buttons copy the
 * description plus URL and open WeChat. isFirst, cleared in onPause, makes onResume call the
 * page's "onResume" handler only when returning to the screen.
 */
package com.milatec.app.ui.pdd.activity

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
import com.example.lib_base.util.BitmapUtil
import com.example.lib_base.util.ToastUtil
import com.example.lib_base.zxing.QrUtil
import com.milatec.app.R
import com.milatec.app.base.BaseActivity
import com.milatec.app.data_transfer_object.CopyData
import com.milatec.app.data_transfer_object.JsRequest
import com.milatec.app.data_transfer_object.JsTarget
import com.milatec.app.data_transfer_object.OpenAppData
import com.milatec.app.source.state
import com.milatec.app.ui.activity.Invivate2Activity
import com.milatec.app.ui.activity.PayActivity
import com.milatec.app.util.JsonUtil

import java.io.File

import kotlinx.android.synthetic.main.activity_pdd_webview.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity
import org.json.JSONObject

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.onSingleClick
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.FileUtils

import wendu.webviewjavascriptbridge.WVJBWebView

/**
 * Reads the intent extras "desc", "shareType", "resId", "isShare" and "from"; "from" sets the
 * title, picks the page to load and changes how the back key works.
 */
@Suppress("SENSELESS_COMPARISON", "UNCHECKED_CAST")
class PddWebviewActivity(override var content_layout_id: Int = R.layout.activity_pdd_webview) : BaseActivity() {
    /**
     * Handler names registered in loadForJs; the page must call these exact strings.
     */
    val NAME_REQUEST = "request"//数据请求
    val NAME_BACK = "goBack"//返回
    val NAME_OPEN = "openPage"//跳转
    val NAME_ALIPAY = "openAlipay"//支付宝
    val NAME_COPY = "copy"//复制到粘贴板
    val NAME_APP = "openApp"//跳转APP
    val NAME_MARKET = "isInReview"//审核

    /**
     * Values of JsTarget.android_target that the openPage handler maps to activities.
     */
    val TARGET_INVITATE = "Invivate2Activity"//邀请好友
    val TARGET_PAY = "PayActivity"

    /**
     * Cleared in onPause, so the first onResume after creation does not call the page's onResume
     * handler but later ones do.
     */
    var isFirst = true//是否时第一次进入页面

    /**
     * A trailing newline puts the URL on its own line in copyDesc; for desc "Hi" the clipboard
     * gets "Hi\n" followed by state.url, and with no extra just the URL.
     */
    val desc by lazy {
        if (intent.getStringExtra("desc") == null) "" else intent.getStringExtra("desc") + "\n"
    }
    /**
     * Picks the tv_info prompt and prefixes the file name in saveCommandImage; any value other
     * than "pdd_shave" or "pdd_dish" shows the red-packet prompt.
     */
    val shareType by lazy {
        if (intent.getStringExtra("shareType") == null) "pdd_red" else intent.getStringExtra("shareType")
    }
    val resId by lazy {
        intent.getIntExtra("resId", R.mipmap.pdd_red_bg)
    }
    val isShare by lazy {
        intent.getBooleanExtra("isShare", true)
    }

    /**
     * Replaced in saveCommandImage with a shareType-prefixed name, for example "pdd_red" followed
     * by the current milliseconds and ".png".
     */
    var saveImageName = "${System.currentTimeMillis()}.png"
    /**
     * Rebuilt from saveImageName in saveCommandImage so the media-scan broadcast points at the
     * newly written file.
     */
    var commandImageUri :Uri? =  Uri.fromFile(File(FileUtils.getInstance().getFilePath(saveImageName)))

    override fun initView() {
        super.initView()
        ll_share.visibility = if (isShare) View.VISIBLE else View.GONE
        bg_share.setBackgroundResource(resId)
        tv_info.text = when (shareType) {
            "pdd_shave" -> "长按识别刮奖"
            "pdd_dish" -> "长按识别抽免单"
            else -> "长按识别拆红包"
        }

        // dip converts 118 dp to pixels, so the QR code of state.url has the same on-screen size
        // on any density.
        iv_code.setImageBitmap(QrUtil.createImage(state.url, dip(118), dip(118), null))//二维码生成

        with(webView.settings) {
            // Appends " AgentX/" and the app's version name, letting the page detect that it runs
            // inside this app.
            userAgentString += (" AgentX/${commonX.packageInfo.versionName}")
            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = true
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            setAppCacheEnabled(true)
            setSupportMultipleWindows(false)
        }


        webView.setWebViewClient(PddWebViewClient(this))
        webView.setWebChromeClient(object : WebChromeClient() {

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // At 100 the bar is hidden; any lower value shows it again and updates its
                // progress.
                if (newProgress == 100) {
                    pb_wb.visibility = View.GONE
                } else {
                    if (pb_wb.visibility == View.GONE) {
                        pb_wb.visibility = View.VISIBLE
                    }
                    pb_wb.progress = newProgress
                    super.onProgressChanged(view, newProgress)
                }
            }
        })
        // Empty title when the "from" extra is missing.
        top_title.text = if (intent.getStringExtra("from") == null) "" else intent.getStringExtra("from")

        initSaveImageListener()

        when (intent.getStringExtra("from")) {
            "意见反馈" -> webView.loadUrl("https://support.qq.com/product/61275")
            else -> {
                // The token cookie is set before loadUrl so the first page request already carries
                // it; the feedback page gets no cookie.
                CookieManager.getInstance().setCookie(state.url, "token=" + NetSource.token)
                webView.loadUrl(state.url)
            }
        }

        loadForJs()
    }

    /**
     * Renders bg_share (background plus QR code) into a bitmap, saves it under a new
     * shareType-prefixed name, asks the media scanner to index it and runs functor only if saving
     * succeeded.
     */
    fun saveCommandImage(functor: (() -> Unit)? = null) {
        val bitmap = BitmapUtil.printView(bg_share)
        saveImageName = "$shareType${System.currentTimeMillis()}.png"
        commandImageUri =  Uri.fromFile(File(FileUtils.getInstance().getFilePath(saveImageName)))
        val save = FileUtils.getInstance().saveFile(bitmap, saveImageName, this)

        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, commandImageUri))

        ToastUtil.toast(if (save) "保存成功" else "保存失败", this)
        if (save) functor?.invoke()
    }


    //初始化保存图片监听
    private fun initSaveImageListener() {
        // Returning true consumes the long press only over images; other targets return false and
        // keep the WebView's default handling.
        webView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View?): Boolean {
                val hitTestResult = webView.hitTestResult
                return when (hitTestResult.type) {
                    WebView.HitTestResult.IMAGE_TYPE -> {
                        // For both image hit types extra holds the image URL; when it is null no
                        // dialog opens but the press is still consumed.
                        var imgUrl = hitTestResult.extra
                        if (imgUrl != null)
                            showSaveImageDialog(imgUrl)
                        true
                    }
                    WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE -> {
                        var imgUrl = hitTestResult.extra
                        if (imgUrl != null)
                            showSaveImageDialog(imgUrl)
                        true
                    }
                    else -> false
                }
            }
        })
    }

    private fun showSaveImageDialog(pic: String) {
        alert(PddWebviewActivityShowSaveImageDialogAction(this, pic)).show()
    }


    /**
     * 加载图片
     * @param pic 图片
     */
    fun loadImage(pic: String) {
        GlideApp.with(this).asBitmap().load(pic).into(object : CustomTarget<Bitmap>() {
            override fun onLoadCleared(placeholder: Drawable?) {
            }

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                saveImage(resource)
            }
        })
    }

    /**
     * 保存图片
     * @param resource 图片bitmap
     */
    private fun saveImage(resource: Bitmap) {
        // These locals shadow the fields, so saving a page image leaves saveImageName and
        // commandImageUri from saveCommandImage untouched.
        val saveImageName = "${System.currentTimeMillis()}.png"
        val save = FileUtils.getInstance().saveFile(resource, saveImageName)
        if (save) {
            val commandImageUri: Uri =  Uri.fromFile(File(FileUtils.getInstance().getFilePath(saveImageName)))
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, commandImageUri))

            ToastUtil.toast("保存成功", this)
        } else if (!save) {
            ToastUtil.toast("保存失败", this)
        }
    }


    fun loadForJs() {
        webView.registerHandler(NAME_REQUEST, object : WVJBWebView.WVJBHandler<JSONObject, Any> {
            override fun handler(data: JSONObject, responseCallback: WVJBWebView.WVJBResponseCallback<Any>) {
                val jsRequest = JsonUtil.parseObject(data.toString(), JsRequest::class.java) as JsRequest
                // Every request carries the user's token, so only a page of the app's host may ask, and only for that host
                if (webView.url?.let(NetSource::onApiHost) != true || !NetSource.onApiHost(jsRequest.url)) return

                // Gives POST and PUT calls a non-null body when the page sends none.
                if (jsRequest.data == null) jsRequest.data = Any()

                // Flattens params into a string map; each value goes through getString, so numbers
                // and booleans arrive as text.
                val map = mutableMapOf<String, String>()
                if (jsRequest.params != null) {
                    jsRequest.params.keys.forEach {
                        val string: String = jsRequest.params.getString(it)
                        map[it] = string
                    }
                }

                // The type is compared case-sensitively; any type other than "GET", "POST" or
                // "PUT" makes no call and the page gets no reply.
                if ("GET" == jsRequest.type) {

                    // The call runs on the io scheduler and its result reaches responseCallback on
                    // the main thread; the subscription is added to subscriptionList.
                    api.callForJs(jsRequest.url, map)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .actionAllowNullForJs(this@PddWebviewActivity, jsRequest.isLoading, responseCallback)
                            .addInList(subscriptionList)
                } else if ("POST" == jsRequest.type) {
                    api.callForJsPost(jsRequest.url, jsRequest.data, map)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .actionAllowNullForJs(this@PddWebviewActivity, jsRequest.isLoading, responseCallback)
                            .addInList(subscriptionList)
                } else if ("PUT" == jsRequest.type) {
                    api.callForJsPut(jsRequest.url, jsRequest.data, map)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .actionAllowNullForJs(this@PddWebviewActivity, jsRequest.isLoading, responseCallback)
                            .addInList(subscriptionList)
                }
            }
        })

        webView.registerHandler(NAME_OPEN) { data, function ->
            Log.e("jsData", data.toString())
            val jsTarget = JsonUtil.parseObject(data.toString(), JsTarget::class.java) as JsTarget
            // Unknown targets only show a "page not found" toast.
            when (jsTarget.android_target) {
                TARGET_INVITATE -> startActivity<Invivate2Activity>()
                TARGET_PAY -> startActivity<PayActivity>()
                else -> ToastUtil.toast("没找到该页面", this)
            }

        }

        // A payload that parses to null is ignored.
        webView.registerHandler(NAME_COPY) { data, function ->
            val copyData = JsonUtil.parseObject(data.toString(), CopyData::class.java) as CopyData?
            if (copyData != null) copy(copyData.text)
        }

        webView.registerHandler(NAME_MARKET, PddWebviewActivityInReviewHandler)

        // The android field is used as the package name to launch.
        webView.registerHandler(NAME_APP) { data, function ->
            val appData = JsonUtil.parseObject(data.toString(), OpenAppData::class.java) as OpenAppData?
            if (appData != null) jumpToOtherApp(appData.android)
        }

        // Closes the whole activity even when the WebView has history to go back to.
        webView.registerHandler(NAME_BACK) { data, function ->
            finish()
        }

        webView.registerHandler(NAME_ALIPAY, PddWebviewActivityAliPayHandler<Any, Any>(this))
    }

    /**
     * Records the text in state.clipTextBySelf as well as putting it on the clipboard.
     */
    fun copy(s: String) {
        state.clipTextBySelf = s
        ClipboardManager(this).copyInClipboard(s)
        ToastUtil.toast("复制成功", this)
    }

    fun jumpToOtherApp(name: String) {
        if (isPkgInstalled(this, name)) {
            // getLaunchIntentForPackage returns null for a package with no launcher activity, and
            // then nothing is started.
            packageManager.getLaunchIntentForPackage(name)?.let { startActivity(it) }
        } else {
            ToastUtil.toast("你还未安装该应用", this)
        }
    }

    fun isPkgInstalled(context: Context, pkgName: String): Boolean {
        // The try expression yields the PackageInfo, or null when NameNotFoundException is thrown,
        // and the result is compared with null.
        return try {
            context.packageManager.getPackageInfo(pkgName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        } != null
    }

    override fun initEvent() {
        super.initEvent()

        image_close.onSingleClick { finish() }
        image_back.onSingleClick { finish() }
        refresh_view.onSingleClick { webView.reload() }
        ll_wechat.onSingleClick {//微信好友分享

            // Copies the description and URL first, then opens WeChat.
            copyDesc { openWechat(this@PddWebviewActivity) }
        }

        ll_quan.onSingleClick {//微信朋友圈
            // With check_state set, WeChat Moments opens only after the share image was saved and
            // the text copied; otherwise PayActivity opens instead.
            if (check_state) {
                saveCommandImage {
                    copyDesc { openWechatFriend(this@PddWebviewActivity) }
                }
            } else {
                startActivity<PayActivity>()
            }
        }

        ll_copy.onSingleClick {//复制连接
            // Only copies; the callback does nothing.
            copyDesc { }
        }
    }

    /**
     * Copies desc plus state.url, records it in state.clipTextBySelf, shows a toast and then runs
     * functor every time.
     */
    fun copyDesc(functor: () -> Unit){
        state.clipTextBySelf = desc + state.url
        ClipboardManager(this).copyInClipboard(desc + state.url)
        ToastUtil.toast("复制成功", this)
        functor()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back steps through the page history while it can, except when "from" is "淘宝授权", where
        // back goes straight to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack() && intent.getStringExtra("from") != "淘宝授权") {//判断webView是否可以回退
            webView.goBack()
            return true
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy.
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
            // Tells the page that the screen is visible again after a pause.
            webView.callHandler("onResume")
        }
    }
}
