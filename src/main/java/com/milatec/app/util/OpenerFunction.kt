/*
 * Sends a slide item's opener to what it names, branching on the opener type: a trade page through
 * AlibcTrade, a URI handed to another app, an in-app activity picked by name, or a web page. The
 * fragment and activity versions follow the same branches and differ only in the context they use
 * and in the web activity they start: MenuWebviewActivity for fragments, CommonWebViewActivity for
 * activities. The web branch passes the URL through the shared state.url, not through an intent
 * extra. Both return the item they were given, and an unknown type or activity name does nothing.
 */
package com.milatec.app.util

import android.content.Intent
import android.net.Uri
import android.webkit.WebChromeClient
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.android.trade.model.OpenType
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult
import com.alibaba.baichuan.trade.common.utils.AlibcLogger
import com.example.lib_base.util.ToastUtil
import com.milatec.app.data_transfer_object.PortalData
import com.milatec.app.source.state
import com.milatec.app.ui.CommonWebViewActivity
import com.milatec.app.ui.MenuWebviewActivity
import com.milatec.app.ui.activity.BrandSaleActivity
import com.milatec.app.ui.activity.CompilationActivity
import com.milatec.app.ui.activity.CourseActivity
import com.milatec.app.ui.activity.FirstOrderAwardActivity
import com.milatec.app.ui.activity.Invivate2Activity
import com.milatec.app.ui.activity.NinePostageActivity
import com.milatec.app.ui.activity.PurchaseRankActivity
import com.milatec.app.ui.activity.TypeActivity
import com.milatec.app.ui.pdd.activity.PddHomeActivity

import org.jetbrains.anko.startActivity

// Opens the target of a slide item according to its opener type
fun Fragment.doOpener(item: PortalData.SlideItem): PortalData.SlideItem {
    // run makes the opener the receiver, so type, android_target and android_params below are the
    // opener's own properties.
    item.opener.run {
        when (type) {
            "baichuan" -> {
                // An empty target skips the branch entirely, so nothing opens and no toast
                // appears.
                if (android_target.length > 0) {
                    val showParams = AlibcShowParams()
                    showParams.openType = OpenType.Native
                    // Native opening is requested, and the fail mode chosen here falls back to an
                    // H5 page when the native open fails.
                    showParams.nativeOpenFailedMode = AlibcFailModeType.AlibcNativeFailModeJumpH5
                    // This passes the nullable activity property, while the app and webview
                    // branches call requireActivity().
                    AlibcTrade.openByUrl(
                        activity,
                        "",
                        android_target,
                        null,
                        WebViewClient(),
                        WebChromeClient(),
                        showParams,
                        null,
                        null,
                        object : AlibcTradeCallback {
                            // Only code -1 reaches the user as a toast, with the library's
                            // message. Every other code is only logged.
                            override fun onFailure(code: Int, msg: String?) {
                                AlibcLogger.e("", "code=" + code + ", msg=" + msg)
                                if (code == -1) {
                                    ToastUtil.toast(msg, activity)
                                }
                            }

                            override fun onTradeSuccess(result: AlibcTradeResult?) {
                                AlibcLogger.i("", "request success")
                            }
                        })
                }
            }
            "other_app" -> {
                // The target is parsed as a URI. If starting the intent throws, as it does when no
                // installed app handles it, the catch shows a toast saying the matching client was
                // not detected.
                if (android_target.length > 0) {
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(item.opener.android_target)))
                    } catch (e: Exception) {
                        ToastUtil.toast("未检测到相应客户端", activity)
                        e.printStackTrace()
                    }
                }
            }
            "app" -> {
                // Inside this nested run, unqualified names resolve first to android_params, then
                // to the opener, then to the fragment itself. So a field missing from the params
                // could bind to opener.type or to the fragment's id.
                item.opener.android_params.run {
                    // The target is compared with fixed activity names. Unlike the other branches
                    // there is no empty check; an unlisted or empty name starts nothing.
                    when (item.opener.android_target) {
                        "BrandSaleActivity" -> {
                            requireActivity().startActivity<BrandSaleActivity>()
                        }
                        "PurchaseRankActivity" -> {
                            // this is android_params here, so position comes from the params, the
                            // same value the TypeActivity branch reads unqualified.
                            requireActivity().startActivity<PurchaseRankActivity>("position" to this.position)
                        }
                        "TypeActivity" -> {
                            requireActivity().startActivity<TypeActivity>("position" to position)
                        }
                        "FirstOrderAwardActivity" -> {
                            requireActivity().startActivity<FirstOrderAwardActivity>()
                        }
                        "CourseActivity" -> {
                            requireActivity().startActivity<CourseActivity>()
                        }
                        "Invivate2Activity" -> {
                            requireActivity().startActivity<Invivate2Activity>()
                        }
                        "PddHomeActivity" -> {
                            requireActivity().startActivity<PddHomeActivity>()
                        }
                        "NinePostageActivity" -> {
                            requireActivity().startActivity<NinePostageActivity>()
                        }
                        "CompilationActivity" -> {
                            // The extra keys match the param names. Renaming a key here means
                            // renaming it wherever CompilationActivity reads these extras.
                            requireActivity().startActivity<CompilationActivity>(
                                "image" to image,
                                "color" to color,
                                "type" to type,
                                "id" to id,
                                "title" to title
                            )
                        }
                    }
                }
            }
            "webview" -> {
                // An empty target is ignored. Otherwise the URL goes into state.url and the item's
                // title is sent as the from extra.
                if (android_target.length > 0) {
                    // The URL is stored before the activity starts, so it is already in state when
                    // the new screen launches.
                    state.url = android_target
                    requireActivity().startActivity<MenuWebviewActivity>("from" to item.title)
                }
            }
        }
    }
    // The item is returned unchanged, so callers can use the call inline.
    return item
}

/**
 * Activity version of the fragment function above. The activity itself serves as the context for
 * AlibcTrade, toasts and intents, and the webview branch starts CommonWebViewActivity.
 */
fun AppCompatActivity.doOpener(item: PortalData.SlideItem): PortalData.SlideItem {
    item.opener.run {
        when (type) {
            "baichuan" -> {
                if (android_target.length > 0) {
                    val showParams = AlibcShowParams()
                    showParams.openType = OpenType.Native
                    showParams.nativeOpenFailedMode = AlibcFailModeType.AlibcNativeFailModeJumpH5
                    // this@doOpener names the activity explicitly, because inside the callback
                    // object below a bare this would be the callback.
                    AlibcTrade.openByUrl(
                        this@doOpener,
                        "",
                        android_target,
                        null,
                        WebViewClient(),
                        WebChromeClient(),
                        showParams,
                        null,
                        null,
                        object : AlibcTradeCallback {
                            override fun onFailure(code: Int, msg: String?) {
                                AlibcLogger.e("", "code=" + code + ", msg=" + msg)
                                if (code == -1) {
                                    // The activity is passed as the toast context, so this
                                    // callback holds a reference to it until the trade call
                                    // finishes.
                                    ToastUtil.toast(msg, this@doOpener)
                                }
                            }

                            override fun onTradeSuccess(result: AlibcTradeResult?) {
                                AlibcLogger.i("", "request success")
                            }
                        })
                }
            }
            "other_app" -> {
                if (android_target.length > 0) {
                    try {
                        // This starts the intent straight from the activity. A missing handler
                        // lands in the catch and shows the not-detected toast.
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(item.opener.android_target)))
                    } catch (e: Exception) {
                        ToastUtil.toast("未检测到相应客户端", this@doOpener)
                        e.printStackTrace()
                    }
                }
            }
            "app" -> {
                // Names resolve to android_params, then the opener, then the activity. So title or
                // id missing from the params would bind to the activity's own properties.
                item.opener.android_params.run {
                    when (item.opener.android_target) {
                        "BrandSaleActivity" -> {
                            startActivity<BrandSaleActivity>()
                        }
                        "PurchaseRankActivity" -> {
                            // position is read from android_params, as in the fragment version.
                            startActivity<PurchaseRankActivity>("position" to this.position)
                        }
                        "TypeActivity" -> {
                            startActivity<TypeActivity>("position" to position)
                        }
                        "FirstOrderAwardActivity" -> {
                            startActivity<FirstOrderAwardActivity>()
                        }
                        "CourseActivity" -> {
                            startActivity<CourseActivity>()
                        }
                        "Invivate2Activity" -> {
                            startActivity<Invivate2Activity>()
                        }
                        "PddHomeActivity" -> {
                            startActivity<PddHomeActivity>()
                        }
                        "NinePostageActivity" -> {
                            startActivity<NinePostageActivity>()
                        }
                        "CompilationActivity" -> {
                            startActivity<CompilationActivity>(
                                "image" to image,
                                "color" to color,
                                "type" to type,
                                "id" to id,
                                "title" to title
                            )
                        }
                    }
                }
            }
            "webview" -> {
                if (android_target.length > 0) {
                    state.url = android_target
                    // Like the fragment version, this passes the item title as from, but targets
                    // CommonWebViewActivity.
                    startActivity<CommonWebViewActivity>("from" to item.title)
                }
            }
        }
    }
    return item
}
