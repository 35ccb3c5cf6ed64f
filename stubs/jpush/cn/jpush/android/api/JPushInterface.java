// Stand-in for the JPush Android SDK (cn.jpush.android.api, not served by any registry): a plain
// push service with no network. init starts nothing; the tag calls keep the current tag set in
// memory.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    private static final Set<String> tags = new LinkedHashSet<>();

    public static void init(Context context) {
        // Nothing to start: no push connection is made in this build.
    }

    /** Replaces the tag set; the sequence number only identifies the request. */
    public static void setTags(Context context, int sequence, Set<String> newTags) {
        synchronized (tags) {
            tags.clear();
            if (newTags != null) {
                tags.addAll(newTags);
            }
        }
    }

    public static void cleanTags(Context context, int sequence) {
        synchronized (tags) {
            tags.clear();
        }
    }

    /** The tags set last (stand-in only, so tests can read them). */
    public static Set<String> currentTags() {
        synchronized (tags) {
            return Collections.unmodifiableSet(new LinkedHashSet<>(tags));
        }
    }
}
