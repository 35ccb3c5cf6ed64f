package sen.yuan.magic.magic_core.xFunctor.forjava.utils;

import android.util.Log;

/**
 * Error-level logcat output that accepts any values, e.g. NLog.e("tag", 42) or NLog.e("text").
 * Values are turned into text with String.valueOf, so null prints "null". Messages longer than one
 * logcat entry (about 4 KB) are split so that long JSON bodies are not cut off.
 */
public final class NLog {

    private static final String DEFAULT_TAG = "NLog";
    private static final int CHUNK = 3000;

    /**
     * Set to false to silence all output.
     */
    public static boolean enabled = true;

    private NLog() {
    }

    public static void e(Object msg) {
        print(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void e(Object tag, Object msg) {
        print(String.valueOf(tag), String.valueOf(msg));
    }

    /**
     * The message and the detail are printed on one entry, separated by " —— ".
     */
    public static void e(Object tag, Object msg, Object detail) {
        print(String.valueOf(tag), msg + " —— " + detail);
    }

    private static void print(String tag, String msg) {
        if (!enabled) {
            return;
        }
        if (msg.length() <= CHUNK) {
            Log.e(tag, msg);
            return;
        }
        for (int start = 0; start < msg.length(); start += CHUNK) {
            Log.e(tag, msg.substring(start, Math.min(msg.length(), start + CHUNK)));
        }
    }
}
