// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan.*, not served by any registry):
// Taobao sign-in is not available in this build, so showLogin always reports a failure (on the main
// thread) and the session stays empty.
package com.alibaba.baichuan.trade.biz.login;

import android.os.Handler;
import android.os.Looper;

public class AlibcLogin {
    /** Failure code reported by showLogin. */
    public static final int LOGIN_UNAVAILABLE = -1;

    private static final AlibcLogin INSTANCE = new AlibcLogin();
    private final AlibcSession session = new AlibcSession();

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public AlibcSession getSession() {
        return session;
    }

    public void showLogin(final AlibcLoginCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(LOGIN_UNAVAILABLE, "Taobao sign-in is not available in this build");
            }
        });
    }
}
