// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan.*, not served by any registry):
// a plain SDK with no network. asyncInit reports success to its callback on the main thread.
package com.alibaba.baichuan.android.trade;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {
    private static volatile boolean initialized;

    public static void asyncInit(Application application, final AlibcTradeInitCallback callback) {
        initialized = true;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    static boolean isInitialized() {
        return initialized;
    }
}
