// Stand-in for the JAnalytics Android SDK (cn.jiguang.analytics.android.api, not served by any
// registry): a counting event with a name and extra key/value pairs.
package cn.jiguang.analytics.android.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class CountEvent {
    private final String eventName;
    private final Map<String, String> extMap = new LinkedHashMap<>();

    public CountEvent(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }

    public CountEvent addExtMap(Map<String, String> extra) {
        if (extra != null) {
            extMap.putAll(extra);
        }
        return this;
    }

    public Map<String, String> getExtMap() {
        return extMap;
    }
}
