/*
 * Hosts a web page inside a WebView and lets that page's JavaScript call native code through a
 * WVJB bridge. initView applies the WebView settings and clients, starts loading state.x_url, and
 * then loadForJs registers the native handlers the page calls by name. The request handler sends
 * the call to api and returns a ResponseWrapper as JSON through the bridge callback. The other
 * handlers open activities, finish the host, report the review flag, copy text, launch another app
 * or start an Alipay H5 payment. initEvent wires the back and refresh buttons, and
 * onPause/onResume tell the page each time the fragment comes back after its first pause.
 */
package com.milatec.app.ui.fragment

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.fastjson.JSON
import com.alipay.sdk.app.H5PayCallback
import com.alipay.sdk.app.PayTask
import com.alipay.sdk.util.H5PayResultModel
import com.example.lib_base.util.ToastUtil
import com.milatec.app.R
import com.milatec.app.actions.ActionStopRefresh
import com.milatec.app.base.BaseActivity
import com.milatec.app.base.BaseFragment
import com.milatec.app.data_transfer_object.AliPayData
import com.milatec.app.data_transfer_object.CopyData
import com.milatec.app.data_transfer_object.InReviewData
import com.milatec.app.data_transfer_object.JsRequest
import com.milatec.app.data_transfer_object.JsTarget
import com.milatec.app.data_transfer_object.OpenAppData
import com.milatec.app.source.ResponseWrapper
import com.milatec.app.source.state
import com.milatec.app.ui.HomeActivity
import com.milatec.app.ui.activity.Invivate2Activity
import com.milatec.app.ui.activity.LoginMainActivity
import com.milatec.app.ui.activity.PayActivity
import com.milatec.app.ui.activity.SuperSearchActivity
import com.milatec.app.util.JsonUtil
import kotlinx.android.synthetic.main.fragment_business.*
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.json.JSONObject
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBHandler
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

class BusinessFragment : BaseFragment() {

    companion object {
        /**
         * Takes no arguments; the page to show comes from state.x_url when initView runs, not from
         * the fragment's arguments.
         */
        fun newInstance(): BusinessFragment {
            return BusinessFragment()
        }
    }

    /**
     * Handler names the page's JavaScript must call exactly, since each one is passed to
     * registerHandler in loadForJs; changing a value here breaks the matching call in the page.
     */
    val NAME_REQUEST = "request"
    val NAME_BACK = "goBack"
    val NAME_OPEN = "openPage"
    val NAME_ALIPAY = "openAlipay"
    val NAME_COPY = "copy"
    val NAME_APP = "openApp"
    val NAME_MARKET = "isInReview"

    /**
     * Values compared with JsTarget.android_target in the openPage handler; any other string gets
     * the page-not-found toast.
     */
    val TARGET_INVITATE = "Invivate2Activity"
    val TARGET_PAY = "PayActivity"


    /**
     * Settings and clients are set before loadUrl so the first page load already uses them.
     */
    override fun initView() {


        super.initView()

        val settings = webView.settings
        // Appends to the WebView's default user agent rather than replacing it, so the page can
        // read the app's versionName after the AgentX marker.
        settings.userAgentString += " AgentX/" + commonX.packageInfo.versionName
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.allowFileAccess = true
        // With this mode, an HTTPS page does not load any HTTP subresources.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        settings.setAppCacheEnabled(true)
        settings.setSupportMultipleWindows(false)

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Waits 1000 ms after the page finishes before copying its title and back state.
                // The fragment's view is looked up with safe calls, so nothing is updated if that
                // view is gone by then.
                view?.postDelayed({
                    view.title?.let {
                        this@BusinessFragment.view?.findViewById<TextView?>(R.id.top_title)?.text = it
                    }
                    // The back arrow is shown only when the WebView history has an entry to go
                    // back to, and hidden again on a page without one.
                    if (view.canGoBack()) {
                        this@BusinessFragment.view?.findViewById<ImageView?>(R.id.image_back)?.visibility = View.VISIBLE
                    } else {
                        this@BusinessFragment.view?.findViewById<ImageView?>(R.id.image_back)?.visibility = View.GONE
                    }

                }, 1000)


            }
        }
        val wc = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // Progress callbacks can still arrive after the fragment's view is destroyed; then
                // this returns without touching the bar.
                val root = this@BusinessFragment.view ?: return
                // At 100 the bar is hidden and super is not called. Only intermediate values reach
                // super.
                if (newProgress == 100) {//加载完毕时
                    if (root.findViewById<ProgressBar?>(R.id.pb_wb) != null) {
                        root.findViewById<ProgressBar>(R.id.pb_wb).visibility = View.GONE
                    }
                } else {
                    if (root.findViewById<ProgressBar?>(R.id.pb_wb) != null) {
                        if (root.findViewById<ProgressBar>(R.id.pb_wb).visibility == View.GONE) {
                            root.findViewById<ProgressBar>(R.id.pb_wb).visibility = View.VISIBLE
                        }
                        // While loading, the bar shows the raw percentage; for example newProgress
                        // 45 sets progress 45 and makes a hidden bar visible again.
                        root.findViewById<ProgressBar>(R.id.pb_wb)
                            .progress = newProgress
                    }
                    super.onProgressChanged(view, newProgress)//正常加载中
                }
            }

        }

        webView.setWebChromeClient(wc)
        // The handlers are registered right after the load starts, within the same initView call.
        webView.loadUrl(state.x_url)
        loadForJs()

    }

    /**
     * Each handler turns the bridge's JSONObject into a string and parses it with JsonUtil into
     * the matching data class before acting on it.
     */
    private fun loadForJs() {
        /**
         * 注册供js调用的方法
         * 1.request
         * 2.openPage
         * 3.goBack
         * 4.isInReview
         * 5.copy
         * 6.openApp
         * 7.openAlipay
         */
        webView.registerHandler(NAME_REQUEST, object : WVJBHandler<JSONObject, Any> {
            override fun handler(json: JSONObject?, callback: WVJBResponseCallback<Any>?) {
                // For the request handler, the url, type, params, data and isLoading fields of
                // this object drive everything below.
                val jsRequest: JsRequest =
                    JsonUtil.parseObject(json.toString(), JsRequest::class.java)
                // Every request carries the user's token, so it goes to the app's host alone
                if (!NetSource.onApiHost(jsRequest.url)) return
                // An empty Any() replaces a missing body, so the POST and PUT calls always get a
                // non-null data argument; GET does not use it.
                if (jsRequest.data == null) {
                    jsRequest.data = Any()
                }

                // 遍历js传来的参数
                val mapParams: MutableMap<String, String> = mutableMapOf()
                // Every param is read through getString, so non-string JSON values arrive as text;
                // for example {"page":2} becomes "page" -> "2".
                jsRequest.params?.keys?.forEach {
                    val value = jsRequest.params.getString(it)

                    mapParams[it] = value
                }
                // The type is matched exactly and case-sensitively. Any other value, such as "get"
                // or "DELETE", starts no call and never answers the callback.
                if ("GET" == jsRequest.type) {
                    val observable: Observable<ResponseWrapper<Any>> =
                        api.callForJs(jsRequest.url, mapParams)
                    // The activity is captured when the request starts and compared with
                    // commonX.currentActivity when the answer arrives.
                    val thisActivity = requireActivity() as BaseActivity
                    // When isLoading is set, the dialog shown here is dismissed on both the
                    // success and the error path below.
                    if (jsRequest.isLoading) {
                        thisActivity.showProgressDialog()
                    }
                    // The network call runs on the io scheduler; the result and all UI work below
                    // run on the main thread.
                    val subscribe = observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            // If the user has moved to another activity, throwing here sends the
                            // result to the error consumer instead. That consumer recognises this
                            // exact message and shows no toast for it.
                            if (commonX.currentActivity != thisActivity) {
                                Log.e(
                                    "currentActivity",
                                    commonX.currentActivity.toString()
                                )
                                Log.e("thisActivity", thisActivity.toString())
                                throw Throwable("当前界面已改变")
                            }
                        }
                        .subscribe({ stringResponseWrapper: ResponseWrapper<Any> ->
                            if (stringResponseWrapper.is_guest) {
                                ToastUtil.toast(stringResponseWrapper.message, thisActivity)
                                callback!!.onResult(JSON.toJSONString(stringResponseWrapper))
                                commonX.loginForwardActivity = thisActivity as MagicBaseActivity
                                thisActivity.startActivity<LoginMainActivity>()
                                if (thisActivity !is HomeActivity) {
                                    thisActivity.finish()
                                }
                            } else if (stringResponseWrapper.status) {
                                // A null data only gets a log line; the success answer is still
                                // sent.
                                if (stringResponseWrapper.data == null) {
                                    NLog.e("okhttp:data is null")
                                }

                                NLog.e(
                                    "okhttp_sucess",
                                    "已成功解析data——" + stringResponseWrapper.data
                                )
                                // On success the page gets a fresh ResponseWrapper built from
                                // true, an empty string, false and the same data, and only while
                                // thisActivity is still current.
                                if (commonX.currentActivity == thisActivity) {
                                    val newResponse = ResponseWrapper<Any?>(
                                        true,
                                        "",
                                        false,
                                        stringResponseWrapper.data
                                    )
                                    callback!!.onResult(JSON.toJSONString(newResponse))
                                }



                            } else {

                                // This reads as (SuperSearchActivity && state.isSearch) ||
                                // no_toast. In either case no_toast is reset, so it silences one
                                // failure only; for example, with no_toast set, the first failed
                                // call is silent and the next one toasts.
                                if (thisActivity is SuperSearchActivity && state.isSearch || thisActivity.no_toast) {
                                    thisActivity.no_toast = false
                                } else {
                                    ToastUtil.toast(stringResponseWrapper.message, thisActivity)
                                }
                                // The failed wrapper is returned unchanged to the page, again only
                                // while this activity is current.
                                if (commonX.currentActivity == thisActivity) {
                                    callback!!.onResult(JSON.toJSONString(stringResponseWrapper))
                                }


                            }
                            // After any answer, the global progress is dismissed,
                            // ActionStopRefresh is posted on MagicBus, and the activity's
                            // swipe_refresh_view_x stops refreshing if it is a SwipeRefreshLayout.
                            ProgressView.dismissProgress()
                            MagicBus.post(ActionStopRefresh())

                            if (jsRequest.isLoading) {
                                thisActivity.dismissProgressDialog()
                            }

                            (thisActivity.findViewById<View>(R.id.swipe_refresh_view_x) as? SwipeRefreshLayout)
                                ?.setRefreshing(false)
                        }) { throwable: Throwable ->
                            ProgressView.dismissProgress()
                            if (jsRequest.isLoading) {
                                thisActivity.dismissProgressDialog()
                            }
                            MagicBus.post(ActionStopRefresh())


                            // Errors are toasted with their own message, or with the fallback text
                            // when the message is null, except for the activity-changed message
                            // raised in doOnNext.
                            if (throwable.message != "当前界面已改变") {
                                val msg = throwable.message ?: "网络不顺畅，请稍后重试"
                                ToastUtil.toast(msg, thisActivity)
                            }
                            (thisActivity.findViewById<View>(R.id.swipe_refresh_view_x) as? SwipeRefreshLayout)
                                ?.setRefreshing(false)
                            // Unlike the success path, the error answer is always sent, even after
                            // the activity changed. A null message becomes "" and is used as both
                            // the second and fourth constructor argument.
                            val message = throwable.message ?: ""
                            val errorResponse = ResponseWrapper(false, message, false, message)
                            callback!!.onResult(JSON.toJSONString(errorResponse))


                        }
                    // The subscription is added to the host activity's subscriptionList.
                    subscribe.addInList(thisActivity.subscriptionList)
                } else if ("POST" == jsRequest.type) {
                    // POST follows the GET flow step for step, except that the call goes through
                    // callForJsPost with jsRequest.data as the body.
                    val observable: Observable<ResponseWrapper<Any>> =
                        api.callForJsPost(jsRequest.url, jsRequest.data, mapParams)
                    val thisActivity = requireActivity() as BaseActivity
                    if (jsRequest.isLoading) {
                        thisActivity.showProgressDialog()
                    }
                    val subscribe = observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            if (commonX.currentActivity != thisActivity) {
                                Log.e(
                                    "currentActivity",
                                    commonX.currentActivity.toString()
                                )
                                Log.e("thisActivity", thisActivity.toString())
                                throw Throwable("当前界面已改变")
                            }
                        }
                        .subscribe({ stringResponseWrapper: ResponseWrapper<Any> ->
                            if (stringResponseWrapper.is_guest) {
                                ToastUtil.toast(stringResponseWrapper.message, thisActivity)
                                callback!!.onResult(JSON.toJSONString(stringResponseWrapper))
                                commonX.loginForwardActivity = thisActivity as MagicBaseActivity
                                thisActivity.startActivity<LoginMainActivity>()
                                if (thisActivity !is HomeActivity) {
                                    thisActivity.finish()
                                }
                            } else if (stringResponseWrapper.status) {
                                if (stringResponseWrapper.data == null) {
                                    NLog.e("okhttp:data is null")
                                }

                                NLog.e(
                                    "okhttp_sucess",
                                    "已成功解析data——" + stringResponseWrapper.data
                                )
                                if (commonX.currentActivity == thisActivity) {
                                    val newResponse = ResponseWrapper<Any?>(
                                        true,
                                        "",
                                        false,
                                        stringResponseWrapper.data
                                    )
                                    callback!!.onResult(JSON.toJSONString(newResponse))
                                }



                            } else {

                                if (thisActivity is SuperSearchActivity && state.isSearch || thisActivity.no_toast) {
                                    thisActivity.no_toast = false
                                } else {
                                    ToastUtil.toast(stringResponseWrapper.message, thisActivity)
                                }
                                if (commonX.currentActivity == thisActivity) {
                                    callback!!.onResult(JSON.toJSONString(stringResponseWrapper))
                                }


                            }
                            ProgressView.dismissProgress()
                            MagicBus.post(ActionStopRefresh())

                            if (jsRequest.isLoading) {
                                thisActivity.dismissProgressDialog()
                            }

                            (thisActivity.findViewById<View>(R.id.swipe_refresh_view_x) as? SwipeRefreshLayout)
                                ?.setRefreshing(false)
                        }) { throwable: Throwable ->
                            ProgressView.dismissProgress()
                            if (jsRequest.isLoading) {
                                thisActivity.dismissProgressDialog()
                            }
                            MagicBus.post(ActionStopRefresh())


                            if (throwable.message != "当前界面已改变") {
                                val msg = throwable.message ?: "网络不顺畅，请稍后重试"
                                ToastUtil.toast(msg, thisActivity)
                            }
                            (thisActivity.findViewById<View>(R.id.swipe_refresh_view_x) as? SwipeRefreshLayout)
                                ?.setRefreshing(false)
                            val message = throwable.message ?: ""
                            val errorResponse = ResponseWrapper(false, message, false, message)
                            callback!!.onResult(JSON.toJSONString(errorResponse))


                        }
                    subscribe.addInList(thisActivity.subscriptionList)
                } else if ("PUT" == jsRequest.type) {
                    // PUT follows the same flow again, through callForJsPut with jsRequest.data.
                    val observable: Observable<ResponseWrapper<Any>> =
                        api.callForJsPut(jsRequest.url, jsRequest.data, mapParams)
                    val thisActivity = requireActivity() as BaseActivity
                    if (jsRequest.isLoading) {
                        thisActivity.showProgressDialog()
                    }
                    val subscribe = observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            if (commonX.currentActivity != thisActivity) {
                                Log.e(
                                    "currentActivity",
                                    commonX.currentActivity.toString()
                                )
                                Log.e("thisActivity", thisActivity.toString())
                                throw Throwable("当前界面已改变")
                            }
                        }
                        .subscribe({ stringResponseWrapper: ResponseWrapper<Any> ->
                            if (stringResponseWrapper.is_guest) {
                                ToastUtil.toast(stringResponseWrapper.message, thisActivity)
                                callback!!.onResult(JSON.toJSONString(stringResponseWrapper))
                                commonX.loginForwardActivity = thisActivity as MagicBaseActivity
                                thisActivity.startActivity<LoginMainActivity>()
                                if (thisActivity !is HomeActivity) {
                                    thisActivity.finish()
                                }
                            } else if (stringResponseWrapper.status) {
                                if (stringResponseWrapper.data == null) {
                                    NLog.e("okhttp:data is null")
                                }

                                NLog.e(
                                    "okhttp_sucess",
                                    "已成功解析data——" + stringResponseWrapper.data
                                )
                                if (commonX.currentActivity == thisActivity) {
                                    val newResponse = ResponseWrapper<Any?>(
                                        true,
                                        "",
                                        false,
                                        stringResponseWrapper.data
                                    )
                                    callback!!.onResult(JSON.toJSONString(newResponse))
                                }



                            } else {

                                if (thisActivity is SuperSearchActivity && state.isSearch || thisActivity.no_toast) {
                                    thisActivity.no_toast = false
                                } else {
                                    ToastUtil.toast(stringResponseWrapper.message, thisActivity)
                                }
                                if (commonX.currentActivity == thisActivity) {
                                    callback!!.onResult(JSON.toJSONString(stringResponseWrapper))
                                }


                            }
                            ProgressView.dismissProgress()
                            MagicBus.post(ActionStopRefresh())

                            if (jsRequest.isLoading) {
                                thisActivity.dismissProgressDialog()
                            }

                            (thisActivity.findViewById<View>(R.id.swipe_refresh_view_x) as? SwipeRefreshLayout)
                                ?.setRefreshing(false)
                        }) { throwable: Throwable ->
                            ProgressView.dismissProgress()
                            if (jsRequest.isLoading) {
                                thisActivity.dismissProgressDialog()
                            }
                            MagicBus.post(ActionStopRefresh())


                            if (throwable.message != "当前界面已改变") {
                                val msg = throwable.message ?: "网络不顺畅，请稍后重试"
                                ToastUtil.toast(msg, thisActivity)
                            }
                            (thisActivity.findViewById<View>(R.id.swipe_refresh_view_x) as? SwipeRefreshLayout)
                                ?.setRefreshing(false)
                            val message = throwable.message ?: ""
                            val errorResponse = ResponseWrapper(false, message, false, message)
                            callback!!.onResult(JSON.toJSONString(errorResponse))


                        }
                    subscribe.addInList(thisActivity.subscriptionList)
                }
            }
        })
        /**
         * 注册 openPage
         */
        webView.registerHandler(NAME_OPEN, object : WVJBHandler<JSONObject, Any> {
            override fun handler(json: JSONObject?, callback: WVJBResponseCallback<Any>?) {
                Log.e("jsData", json.toString())
                // Only android_target decides where to go; no other field of the parsed JsTarget
                // is used here.
                val jsTarget: JsTarget = JsonUtil.parseObject(json.toString(), JsTarget::class.java)
                when (jsTarget.android_target) {
                    TARGET_INVITATE -> {
                        // activity?. means nothing starts if the fragment is not attached.
                        activity?.startActivity<Invivate2Activity>()
                    }
                    TARGET_PAY -> {
                        activity?.startActivity<PayActivity>()
                    }
                    else -> {
                        ToastUtil.toast("没找到该页面",requireActivity())
                    }
                }
            }
        })
        /**
         * 注册 goBack
         */
        webView.registerHandler(NAME_BACK, object : WVJBHandler<JSONObject, Any> {
            override fun handler(json: JSONObject?, callback: WVJBResponseCallback<Any>?) {
                // Finishes the whole host activity rather than stepping back in the WebView
                // history; in-page back goes through image_back or goBack() below.
                activity?.finish()
            }
        })
        /**
         * 注册 isInReview
         */
        webView.registerHandler(NAME_MARKET, object : WVJBHandler<JSONObject, Any> {
            override fun handler(json: JSONObject?, callback: WVJBResponseCallback<Any>?) {
                // The incoming json is ignored. The answer is state.market wrapped in InReviewData
                // and serialized with fastjson.
                callback!!.onResult(JSON.toJSONString(InReviewData(state.market)))
            }

        })

        /**
         * 注册 copy
         */
        webView.registerHandler(NAME_COPY, object : WVJBHandler<JSONObject, Any> {
            override fun handler(json: JSONObject?, callback: WVJBResponseCallback<Any>?) {
                // The text field of the parsed CopyData is handed to copy().
                val cd: CopyData? =
                    JsonUtil.parseObject(json.toString(), CopyData::class.java) as CopyData
                cd?.let { copy(it.text) }
            }
        })

        /**
         * 注册 openApp
         */
        webView.registerHandler(NAME_APP, object : WVJBHandler<JSONObject, Any> {
            override fun handler(json: JSONObject?, callback: WVJBResponseCallback<Any>?) {
                val od: OpenAppData? =
                    JsonUtil.parseObject(json.toString(), OpenAppData::class.java) as OpenAppData
                // The android field is used as a package name for jumpToOtherApp.
                od?.let {
                    jumpToOtherApp(it.android)
                }
            }
        })
        /**
         * 注册 openAlipay
         */
        webView.registerHandler(NAME_ALIPAY, object : WVJBHandler<JSONObject, Any> {

            override fun handler(json: JSONObject?, callback: WVJBResponseCallback<Any>?) {
                val ap: AliPayData? =
                    JsonUtil.parseObject(json.toString(), AliPayData::class.java) as AliPayData
                // A payment starts only when the parsed data has a url; otherwise the
                // payment-error toast is shown.
                if (ap?.url != null) {
                    val alipay = PayTask(activity)
                    alipay.payInterceptorWithUrl(ap.url, true, object : H5PayCallback {
                        override fun onPayResult(result: H5PayResultModel?) {
                            val returnUrl = result?.returnUrl
                            val resultCode = result?.resultCode
                            // The result may arrive after the fragment is detached, so it returns
                            // when activity is null. Toasts go through runOnUiThread so they run
                            // on the main thread whichever thread delivers the result.
                            val act = activity ?: return
                            act.runOnUiThread {
                                // Each listed resultCode shows its own toast; a null or unlisted
                                // code shows nothing. Nothing is sent back to the page in any
                                // case.
                                when (resultCode) {
                                    "6001" -> {
                                        ToastUtil.toast("用户中途取消",act)
                                    }
                                    "6002" -> {
                                        ToastUtil.toast("网络连接出错",act)
                                    }
                                    "4000" -> {
                                        ToastUtil.toast("订单支付失败",act)
                                    }
                                    "8000" -> {
                                        ToastUtil.toast("正在处理中",act)
                                    }
                                    "9000" -> {
                                        ToastUtil.toast("订单支付成功",act)
                                    }
                                    "5000" -> {
                                        ToastUtil.toast("重复请求",act)
                                    }
                                }

                            }
                        }
                    })
                } else {
                    ToastUtil.toast("支付信息异常",requireActivity())
                }
            }
        })
    }

    /**
     * Saves the copied string in state.clipTextBySelf before writing it to the clipboard through
     * the ClipboardManager wrapper, then shows the success toast.
     */
    fun copy(s: String) {
        state.clipTextBySelf = s
        val clipboard = ClipboardManager(context!!)
        clipboard.copyInClipboard(s)
        ToastUtil.toast("复制成功",requireActivity())
    }

    fun jumpToOtherApp(name: String) {

        // An installed package with no launch intent, such as one without a launcher activity,
        // gives a null intent here: nothing opens and no toast is shown.
        if (isPkgInstalled(requireActivity(), name)) {
            val mIntent: Intent? = requireActivity().packageManager.getLaunchIntentForPackage(name)
            if (mIntent != null) {
                startActivity(mIntent)
            }
        } else {
            ToastUtil.toast("你还未安装该应用",requireActivity())
        }
    }

    /**
     * getPackageInfo with flags 0 throws NameNotFoundException for an unknown package; that
     * exception is caught, packageInfo stays null and the result is false.
     */
    fun isPkgInstalled(context: Context, pkgName: String): Boolean {
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = context.packageManager.getPackageInfo(pkgName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return packageInfo != null
    }


    /**
     * Both buttons share ViewX.touchTime for their 500 ms check, so a tap on either one also
     * blocks the other. For example, back at t=1000 ms records 1000, refresh at 1300 is ignored
     * (300 < 500), and refresh at 1600 is accepted.
     */
    override fun initEvent() {
        super.initEvent()

        // 两次点击间隔不足500ms时忽略
        val imageBack = requireView().findViewById<ImageView>(R.id.image_back)
        imageBack.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime < 500) {
                return@onClick
            }
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)

            // touchViewId is recorded, but the checks above use only the time.
            ViewX.touchViewId = imageBack.id
            ViewX.touchTime = System.currentTimeMillis()
            // Back is a no-op when the WebView has no history.
            if (webView.canGoBack()) {
                webView.goBack()
            }

        }
        val refreshView = requireView().findViewById<ImageView>(R.id.refresh_view)
        refreshView.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime < 500) {
                return@onClick
            }
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)

            ViewX.touchViewId = refreshView.id
            ViewX.touchTime = System.currentTimeMillis()
            // clearCache(true) also removes cached files on disk, so the reload fetches the page
            // again.
            webView.clearCache(true)
            webView.reload()
        }

    }

    /**
     * webView is a synthetic view lookup that is null when the fragment has no view; then
     * canGoBack reports false and goBack does nothing.
     */
    fun canGoBack():Boolean {
        if(webView==null){
            return false
        }
        return webView.canGoBack()
    }
    fun goBack() {
        if(webView==null){
            return
        }
        webView.goBack()
    }

    /**
     * isFirst stays true until the first onPause, so the first onResume does not notify the page.
     * Every later resume calls the page's onResume handler with no data.
     */
    var isFirst =true
    override fun onPause() {
        super.onPause()
        isFirst = false
    }
    override fun onResume()  {
        super.onResume()
        if(!isFirst){
            webView.callHandler("onResume")
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The synthetic webView used throughout comes from this fragment_business layout.
        return inflater.inflate(R.layout.fragment_business, container, false)
    }
}
