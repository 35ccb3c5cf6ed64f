package com.example.lib_base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toasts shown through the application context, so a finishing activity does not leak. Calls from
 * a background thread are moved to the main thread. A null context or empty text shows nothing.
 */
public class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Last toast shown, cancelled by the next one so messages replace each other instead of
     * queueing up.
     */
    private static Toast current;

    public static void toast(CharSequence msg, Context context) {
        show(msg, context, Toast.LENGTH_SHORT);
    }

    public static void toastL(CharSequence msg, Context context) {
        show(msg, context, Toast.LENGTH_LONG);
    }

    public static void toastLong(CharSequence msg, Context context) {
        show(msg, context, Toast.LENGTH_LONG);
    }

    /**
     * Shows the throwable's message, or a generic network hint when it has none.
     */
    public static void toastError(Throwable e, Context context) {
        String msg = e == null ? null : e.getMessage();
        show(TextUtils.isEmpty(msg) ? "网络不顺畅，请稍后重试" : msg, context, Toast.LENGTH_SHORT);
    }

    private static void show(final CharSequence msg, Context context, final int duration) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(app, msg, duration);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    showNow(app, msg, duration);
                }
            });
        }
    }

    private static void showNow(Context context, CharSequence msg, int duration) {
        if (current != null) {
            current.cancel();
        }
        current = Toast.makeText(context, msg, duration);
        current.show();
    }
}
