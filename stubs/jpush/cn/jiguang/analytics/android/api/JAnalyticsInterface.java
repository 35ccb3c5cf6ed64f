// Stand-in for the JAnalytics Android SDK (cn.jiguang.analytics.android.api, not served by any
// registry): plain, no network. Events are accepted and dropped.
package cn.jiguang.analytics.android.api;

import android.content.Context;

public class JAnalyticsInterface {
    public static void init(Context context) {
        // Nothing to start: no analytics connection is made in this build.
    }

    public static void onEvent(Context context, CountEvent event) {
        if (event == null) {
            throw new IllegalArgumentException("event is null");
        }
        // Nothing is sent: this build has no analytics backend.
    }
}
