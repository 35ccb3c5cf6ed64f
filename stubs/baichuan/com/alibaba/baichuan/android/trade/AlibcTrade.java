// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan.*, not served by any registry):
// no Taobao page or client can be opened in this build, so openByUrl always reports a failure to
// its callback (on the main thread) and returns that failure code.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

public class AlibcTrade {
    /** Failure code reported when the trade page can't be opened. */
    public static final int OPEN_FAILED = -1;
    /** Failure code reported when asyncInit has not been called. */
    public static final int NOT_INITIALIZED = -2;

    public static int openByUrl(Activity activity, String identity, String url, WebView webView,
                                WebViewClient webViewClient, WebChromeClient webChromeClient,
                                AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                                Map<String, String> trackParams, final AlibcTradeCallback callback) {
        final int code;
        final String message;
        if (!AlibcTradeSDK.isInitialized()) {
            code = NOT_INITIALIZED;
            message = "AlibcTradeSDK is not initialized";
        } else if (url == null || url.isEmpty()) {
            code = OPEN_FAILED;
            message = "url is empty";
        } else {
            code = OPEN_FAILED;
            message = "Taobao trade is not available in this build: " + url;
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(code, message);
                }
            });
        }
        return code;
    }
}
